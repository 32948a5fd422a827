/*
 * Binds a user session to each request in the frame chain. It looks up the CommonSession kept in
 * the HTTP session, or builds a new one, then records the access time, command and client address
 * on it and attaches it to the cause. When the command needs a login and the session is not logged
 * in, the command is swapped for a configured fallback.
 */
package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.BooleanMaker;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.web.session.so.CommonSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionProcess extends WebFrame implements SessionProcessMBean {
	public SessionProcess(String key) {
		super(key);
	}
	
	@Override
	public void init() throws FrameException { }

	@Override
	public void disuse() { }
	
	@Override
	public void execute(ImplCauseDTO cause, ImplEffectDTO effect, HttpServletRequest request, HttpServletResponse response) throws FrameException {
		//전 단계에서 오류가 발생하면 실행을 종료한다.
		if(effect.isError()) {
			// A failure in an earlier frame stops this one, and noWork records that nothing was
			// done here.
			debug("SKIP! [전단계 에러발생]");
			effect.setNoWork(true);
			return;
		}
		
		//HTTP SESSION과 연결된 사용자의 세션 정보를 얻는다.
		String sid = request.getSession().getId();
		debug("SESSION-ID [" + sid + "]");
		// The attribute name comes from the SESSION_KEY parameter; when no attribute is stored,
		// the result is null and a new session is built below.
		CommonSession session = (CommonSession)request.getSession().getAttribute(paramMap.get("SESSION_KEY"));
		
		//없으면 새로만들기 수행한다.
		if(session==null) {
			session = new CommonSession();
			session.setSessionId(sid);
			//새로 생성된 세션을 request에 설정하지 않는다.
		}
		session.setLastAccessTime(System.currentTimeMillis());
		// This is overwritten on every request, so it holds the current request's command, taken
		// before any substitution below.
		session.setFirstCommand(cause.getCommand().getCommand());
		session.setUserIp(request.getRemoteAddr());
		
		//CAUSE에 세션을 설정한다.
		cause.setSession(session);
		
		//세션 확인 유무에 따라 처리한다.
		boolean isUse = BooleanMaker.make(cause.getCommand().getSessionChkYn());
		if(isUse) {
			//세션확인 필요한 경우
			if(session!=null && session.isLogIn()) {
				debug("세션확인 성공 : [UserId:" + session.getUserId() + ", Login:" + session.isLogIn() + "]");
			} else {
				warn("세션확인 실패 : 세션이 없거나 로그인하지 않으면 수행할 수 없는 서비스입니다. 커맨드가 대체됩니다.");
				// The fallback is looked up by the name in the SESSION_NOFOUND parameter; setting
				// it on the cause makes later frames run it in place of the requested command.
				CommandMeta cm = CommandRepository.getInstance().get(paramMap.get("SESSION_NOFOUND"));
				if(cm == null){
					error("[FMB-SM]의 설정상에 오류가 있습니다. [SESSION_NOFOUND] 항목을 설정해주세요.");
					// With no fallback configured, the request is marked failed, so frames that
					// check isError skip their work.
					effect.setError(true);
					return;
				}
				info("커맨드 강제 변환 : [" + cm.getCommand() + "]");
				cause.setCommand(cm);
				return;
			}
		} else {
			//세션확인 필요하지 않은 경우
			if(session!=null) {
				debug("세션확인 성공 : [UserId:" + session.getUserId() + ", Login:" + session.isLogIn() + "]");
			} 
		}
	}
}
