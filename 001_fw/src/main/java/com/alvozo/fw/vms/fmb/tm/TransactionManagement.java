/*
 * Routes one command to a master service chosen by the frame's parameter map. It stops early when
 * an earlier step failed, then looks up the command's business type in paramMap. It then skips the
 * work, fails, or fetches the command's component from ServiceCache and runs it with the
 * configured pre- and post-processor names.
 */
package com.alvozo.fw.vms.fmb.tm;

import com.alvozo.fw.arch.fmb.VmsFrame;
import com.alvozo.fw.arch.smb.ac.MasterService;
import com.alvozo.fw.ff.cache.ServiceCache;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.vms.data.VmsData;

public class TransactionManagement extends VmsFrame implements TransactionManagementMBean {
		
	public TransactionManagement(String name) {
		super(name);
	}

	public void init() {
		
	}
	
	public void disuse() {
		
	}

	public void execute(
			ImplCauseDTO input,
			ImplEffectDTO output,
			VmsData request,
			VmsData response)	throws FrameException {

		// An error from an earlier step only marks this step as no-work; the error flag itself is
		// left as it is.
		if(output.isError()) {
			info("SKIP! [전단계 에러발생]");
			output.setNoWork(true);
			return;
		}
		
		// Without a command, nothing is marked on output.
		if(input.getCommand()==null)
			return;
		
		String masterComp;
		
		// A missing or empty mapping sets both flags before throwing, so output shows the failure
		// even if the exception is caught.
		if(StrUtil.isEmpty(masterComp = paramMap.get(input.getCommand().getBizType()))) {
		    error("ERROR! [업무유형 설정 정보가 없음]");
			output.setError(true);
			output.setNoWork(true);			
			throw new FrameException("업무유형 설정 정보가 없음");
		}
		
		if(masterComp.equals("SKIP")) {
			info("SKIP! ["+input.getCommand().getBizType()+"형 업무]");
			output.setNoWork(true);
			return;
		}
		MasterService ac = null;
		if(masterComp.equals("SKIP")) {
			info("DummyService 실행 ["+input.getCommand().getBizType()+"형 업무]");
			ac = ServiceCache.getInstance().getAC("com.alvozo.fw.arch.smb.ac.DummyService");
		} else {
			ac = ServiceCache.getInstance().getAC(input.getCommand().getComponent());
			ac.setPreProcessorName(paramMap.get("TM-PRE"));
			ac.setPostProcessorName(paramMap.get("TM-POST"));
		}
		
		
		ac.execute(input, output);
	}
	
	
	
}
