/*
 * Checks, for each request, whether the session's role key may run the command already set on
 * input, and throws FrameException when the menu repository refuses it. init fetches the shared
 * menu repository and disuse releases it and clears the field, so execute needs init to have run
 * first. An error from an earlier stage skips the check and marks the request as no-work.
 */
package com.alvozo.fw.web.fmb.ap;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.meta.menu.basic.BasicMenuRepository;
import com.alvozo.fw.web.core.WebFrameWorker;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 1. 개요 : 웹기반 AP 처리기 (커맨드 접근 권한 확인)
 * </pre>
 */
public class BasicAuthorityProcess
	extends WebFrame
	implements BasicAuthorityProcessMBean {
	
	/**
	 * Null before init runs and again after disuse.
	 */
	private BasicMenuRepository menuRepository = null;
	
	public BasicAuthorityProcess(final String frameID) {
		super(frameID);
	}

	@Override
	public void init() throws FrameException {
		menuRepository = BasicMenuRepository.getInstance();
	}
	
	@Override
	public void disuse() {
		if (menuRepository != null) {
			menuRepository.disuse();
			menuRepository = null;
		}
	}

	@Override
	public void execute(ImplCauseDTO input, ImplEffectDTO output,
			HttpServletRequest request, HttpServletResponse response)
			throws FrameException {

		if (output.isError()) {
			debug("SKIP! [전단계 에러발생]");
			output.setNoWork(true); // 다음단계 수행이 불필요함을 설정
			return;
		}
		
		String roleKey = input.getCommonSession().getRoleKey();
		
		// 개발모드에서 실행 중인 처리가 1건일 때 메뉴설정을 리로드 한다.
		if (BaseConfig.isDevMode() && WebFrameWorker.getInstance().getRunningCount() == 1) {
			menuRepository.reload();
		}
		
		debug(new StringBuilder().append("ROLE-KEY [")
		.append(roleKey).append("]").toString());
		// A refusal throws instead of setting the output error flag, so callers see it as an
		// exception.
		if (! menuRepository.checkAuthority(input.getCommand().getCommand(), roleKey)) {
			throw new FrameException("접근 권한이 없습니다.");
		}
	}


}
