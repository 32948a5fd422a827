/*
 * Parses the request's input. It picks a handler class for the command's input type from this
 * step's parameters, loads it, and passes it the cause, effect, request and reply. A missing entry
 * for that type means no work. A ServiceException from the handler is rethrown as a
 * FrameException.
 */
package com.alvozo.fw.vms.fmb.iop;

import com.alvozo.fw.arch.fmb.VmsFrame;
import com.alvozo.fw.arch.smb.cc.VmsControl;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.vms.data.VmsData;

/**
 * 전처리기 : 입력데이터 처리
 * 
 */
public class InputProcess extends VmsFrame implements InputProcessMBean {

    public InputProcess(String className) {
        super(className);

    }

    public void execute(ImplCauseDTO cause, ImplEffectDTO effect, VmsData data, VmsData retData) throws FrameException {
        if(effect.isError()) {
            info("SKIP! [전단계 에러발생]");
            effect.setNoWork(true);
            return;
        }

        String className;
        // The input type is the key into paramMap, and the value is the handler class name. An
        // empty value, as for a type with no configured handler, skips this step.
        if(StrUtil.isEmpty(className = this.paramMap.get(cause.getCommand().getIpType()))) {
            info("SKIP! [입력채널정보 없음]");
            effect.setNoWork(true);
            return;
        }

        VmsControl cc = (VmsControl)ObjectLoader.createForCommonLog(className, CustomClassLoader.getLoader());

        try {
            debug("입력데이타 파싱 [" + cause.getCommand().getIpType() + "]");
            cc.process(cause, effect, data, retData);
        } catch(ServiceException se) {
            throw new FrameException(se);
        }
    }

    @Override
    public void init() throws FrameException {

    }

    @Override
    public void disuse() {

    }
}
