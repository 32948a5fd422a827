package com.alvozo.fw.web.fmb.tm;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.arch.smb.ac.MasterService;
import com.alvozo.fw.ff.cache.ServiceCache;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.BooleanMaker;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Looks up the service setting for the command's business type and runs the service component with
 * the configured pre/post processors.
 */
public class TransactionManagement extends WebFrame implements TransactionManagementMBean {
	public TransactionManagement(String key) {
		super(key);
	}
	
	@Override
	public void init() {}

	@Override
	public void disuse() {}
	
	/*
	 * WebTransactionManager의 처리 흐름
	 * (1) 커맨드의 업무유형에 맞는 설정 정보를 구한다.
	 * (2) 입력로그를 디버깅 로그로 남김  
	 * (3) Service를 구현하는 Application Component의 인스턴스를 얻는다. 
	 * (4) 선행처리 후행처리에 대한 설정정보를 불러온다.
	 * (5) 요청을 수행한다. 
	 */
	@Override
	public void execute(ImplCauseDTO cause, ImplEffectDTO effect, HttpServletRequest request, HttpServletResponse response) throws FrameException {
		//선단계에서 오류가 발생하면 실행을 종료한다.
		if(effect.isError()) {
			debug("SKIP! [전단계 에러발생]");
			effect.setNoWork(true);
			return;
		}
		
		//맵핑되는 커맨드가 없으면 넘어간다.
		if(cause.getCommand() == null) {
			// A missing command ends this step without setting the error or no-work flags.
			return;
		}
		
		//커맨드 유형에 맞는 서비스 클래스이름을 얻는다.
		String serviceImplName = paramMap.get(cause.getCommand().getBizType());
		if(StrUtil.isEmpty(serviceImplName)) {
			error("ERROR! [업무유형 설정 정보가 없음]");
			effect.setError(true);
			effect.setNoWork(true);
			// Both flags are set before throwing so later steps checking isError skip.
			throw new FrameException("업무유형 설정 정보가 없음");
		}

		//입력로그를 남긴다.
		if(BooleanMaker.make(paramMap.get("INPUT-LOG"), false)) {
			debug(cause);
		}
		
		//서비스클래스를 로딩한다.
		MasterService as = null;
		// The comparison is case-sensitive. DummyService gets no pre/post processor names.
		if(serviceImplName.equals("SKIP")) {
			debug("DummyService 실행 [" + cause.getCommand().getBizType() + "형 업무]");
			as = ServiceCache.getInstance().getAC("com.alvozo.fw.arch.smb.ac.DummyService");
		} else {
			as = ServiceCache.getInstance().getAC(cause.getCommand().getComponent());
			//선행/후행 처리에 대한 정보를 설정한다.
			as.setPreProcessorName(paramMap.get("TM-PRE"));
			as.setPostProcessorName(paramMap.get("TM-POST"));
		}
		//서비스 로직 수행
		as.execute(cause, effect);
	}
}
