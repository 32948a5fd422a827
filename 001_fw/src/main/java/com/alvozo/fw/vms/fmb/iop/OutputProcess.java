/*
 * Decides what happens after a request's main work. It either hands control to another frame by
 * setting the chained frame and command on the effect, or runs the output handler configured for
 * the command's output type. A pending second command comes first, then the CHAINED, CHAINED-TX,
 * BRANCH and BRANCH-TX types (matched ignoring case), then the plain handler lookup. Each hand-off
 * sets no work and returns. Frame and handler names come from paramMap, keyed by the output type.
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
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.meta.util.CmdMetaUtil;
import com.alvozo.fw.vms.data.VmsData;

/**
 * 전처리기 : 출력데이터 처리
 * 
 */
public class OutputProcess extends VmsFrame implements OutputProcessMBean {

    public OutputProcess(String className) {
        super(className);

    }

    public void execute(ImplCauseDTO cause, ImplEffectDTO effect, VmsData data, VmsData retData) throws FrameException {
        boolean success = true;

        // A null command here follows a failed lookup in CommandProcess, so output is skipped
        // without changing the effect.
        if(cause.getCommand() == null) {
            debug("(*) 메타 처리 중 에러가 발생하여 OP 정보 확인이 불가능합니다. 출력을 생략합니다.");
            return;
        }

        String key = StringMaker.make(cause.getCommand().getOpType());

        /* priority 1: second-cmd/fmb */
        if(effect.getSecondCommand() != null) {
            String commandCode = effect.getSecondCommand();
            String fmbCode = paramMap.get("SECOND-COMMAND");

            effect.setChainedFMB(fmbCode);
            effect.setChainedCMD(commandCode);

            // The second command is cleared after being copied into the chained command, so the
            // effect no longer reports it as pending.
            effect.setSecondCommand(null);
            info("*CHAINED* [" + fmbCode + ":" + commandCode + "] 연속 2차 커맨드 실행");

            effect.setNoWork(true);
            return;
        }

        /* priority 2-1:CHAINED */
        if(key.equalsIgnoreCase("CHAINED")) {
            if(effect.getSecondUrl() == null) {
                String fmbCode = paramMap.get(key);
                String commandCode = cause.getCommand().getOpUrl();

                effect.setChainedFMB(fmbCode);
                effect.setChainedCMD(commandCode);
                info("*CHAINED* [" + fmbCode + ":" + commandCode + "] 연쇄처리 실행");

                effect.setNoWork(true);
                return;
            } else {
                // With a second URL set, the chain is not taken. success becomes false and control
                // falls through to the plain lookup below, which then only checks that the key is
                // configured.
                success = false;
            }
        }

        /* priority 2-2:CHAINED-Tx */
        if(key.equalsIgnoreCase("CHAINED-TX")) {
            if(effect.getSecondUrl() == null) {
                String fmbCode = paramMap.get(key);
                String commandCode = cause.getCommand().getOpUrl();

                effect.setChainedFMB(fmbCode);
                effect.setChainedCMD(commandCode);
                info("*CHAINED-TX* [" + fmbCode + ":" + commandCode + "] 연쇄처리 실행");

                effect.setNoWork(true);
                return;
            } else {
                success = false;
            }
        }

        /* priority 3-1:BRANCH */
        if(key.equalsIgnoreCase("BRANCH")) {
            if(effect.getSecondUrl() == null) {
                String fmbCode = paramMap.get(key);
                // CmdMetaUtil picks the target command from the command's metadata and the branch
                // point recorded on the effect.
                String commandCode = CmdMetaUtil.findBranchCmd(cause.getCommand(),effect.getBranchPoint());

                effect.setChainedFMB(fmbCode);
                effect.setChainedCMD(commandCode);
                info("*BRANCH* [" + fmbCode + ":" + commandCode + "] 분기처리 실행");

                effect.setNoWork(true);
                return;
            } else {
                success = false;
            }
        }
        
        /* priority 3-2:BRANCH-tx */
        if(key.equalsIgnoreCase("BRANCH-TX")) {
            if(effect.getSecondUrl() == null) {
                String fmbCode = paramMap.get(key);
                String commandCode = CmdMetaUtil.findBranchCmd(cause.getCommand(), effect.getBranchPoint());

                effect.setChainedFMB(fmbCode);
                effect.setChainedCMD(commandCode);
                info("*BRANCH-TX* [" + fmbCode + ":" + commandCode + "] 분기처리 실행");

                effect.setNoWork(true);
                return;
            } else {
                success = false;
            }
        }

        /* priority 4:Normal Process */
        String className;
        // For example, type BRANCH with a second URL set arrives here with success false. If
        // paramMap has a BRANCH entry, the step returns without calling any handler and without
        // setting no work.
        if(StrUtil.isEmpty(className = this.paramMap.get(key))) {
            info("SKIP! [출력채널정보 없음]");
            effect.setNoWork(true);
            return;
        }

        if(success) {
            VmsControl cc = (VmsControl)ObjectLoader.createForCommonLog(className, CustomClassLoader.getLoader());

            try {
                debug("출력처리 [" + cause.getCommand().getOpType() + "]");
                // The size is logged only when either count on the effect is positive.
                if(effect.getSizeLTO() > 0 || effect.getSizeMTO()>0) {
                    debug("출력데이타 규모 : " + effect.getSizeInfo());
                }
                cc.process(cause, effect, data, retData);
            } catch(ServiceException se) {
                throw new FrameException(se);
            }
        }
    }

    @Override
    public void init() throws FrameException {

    }

    @Override
    public void disuse() {

    }

}
