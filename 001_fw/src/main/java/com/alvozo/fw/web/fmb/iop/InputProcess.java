/*
 * Runs the input stage. The command's input type is a paramMap key whose value names a WebControl
 * class, which parses the request into cause and effect. A key missing from paramMap is a
 * configuration error and throws, an empty value means the command takes no input, and an error
 * from an earlier stage skips the work.
 */
package com.alvozo.fw.web.fmb.iop;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InputProcess extends WebFrame implements InputProcessMBean{
	
	public InputProcess(String objName){
		super(objName);
	}


	public void execute(ImplCauseDTO cause, ImplEffectDTO effect, HttpServletRequest request,
			HttpServletResponse response) throws FrameException {
		if(effect.isError()){
			debug("SKIP! [전단계 에러발생]");
			effect.setNoWork(true);
			return;
		}
		
		String ipTypeClassName = paramMap.get(cause.getCommand().getIpType());
		if(ipTypeClassName==null){
			throw new FrameException("입력채널 설정오류! 알수없는 입력채널명 ["+cause.getCommand().getIpType()+"]");
		}
		
		if(StrUtil.isEmpty(ipTypeClassName)){
			info("SKIP! [입력처리없음]");
			effect.setNoWork(true);
			return;
		}
		
		// A new control is created for every call, and a ServiceException it throws is rewrapped
		// as FrameException.
		WebControl cc = (WebControl) ObjectLoader.createForCommonLog(ipTypeClassName,CustomClassLoader.getLoader());
		try {
			debug("입력데이타 파싱 ["+cause.getCommand().getIpType()+"]");
			cc.process(cause, effect, request, response);
		} catch (ServiceException e) {
			throw new FrameException(e);
		}
	}
	
	public void init() throws FrameException {
		
	}
	public void disuse() {

	}
}
