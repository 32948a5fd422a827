/*
 * Registers, drops or refreshes the CommonSession carried on the input DTO inside the HTTP
 * session, under the attribute key given by SESSION_KEY. Registration depends on whether that
 * attribute is absent and is tested before logout; a logout invalidates the HTTP session;
 * otherwise access data is updated on the object. Each path clears the output session, and nothing
 * happens when the input has no session or a previous stage failed.
 */
package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.web.session.so.CommonSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionManagement extends WebFrame implements SessionManagementMBean {
    public SessionManagement(String name) {
        super(name);
    }

    public void init() throws FrameException {
    }

    public void disuse() {
    }

    public void execute(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException {
        // 전단계에서 에러가 발생했을 경우 작업을 진행하지 않는다.
        if (output.isError()) {
            debug("SKIP! [전단계 에러발생]");
            output.setNoWork(true);
            return;
        }

        // The input session must be a CommonSession or null; another type fails this cast.
        CommonSession so = (CommonSession) input.getSession();
        // getSession(true) creates the HTTP session when needed, so the attribute lookup below
        // always has a session to read.
        HttpSession session = request.getSession(true);

        // 처리 결과에 따라 로그인 관련 세션을 관리한다.
        if (so != null) {
            // The missing attribute is checked first, so a logout on a session never registered is
            // registered instead of invalidated.
            if (session.getAttribute(paramMap.get("SESSION_KEY")) == null) {
                debug("세션 등록 [UserId:" + so.getUserId() + ", IP:" + request.getRemoteAddr() + ", Login:" + so.isLogIn() + "]");
                so.setFirstAccessTime(System.currentTimeMillis());
                so.setLastAccessTime(System.currentTimeMillis());
                so.setLastCommand(input.getCommand().getCommand());

                // HTTP 세션에 공유값을 등록한다.
                session.setAttribute(paramMap.get("SESSION_KEY"), so);
                output.setSession(null);
                return;
	        }
	        else if (so.isLogOut()) {
				debug("세션 제거 [UserId:" + so.getUserId() + ", IP:" + request.getRemoteAddr() + ", Login:" + so.isLogIn() + "]");
				// Both the login and logout flags are cleared on the object and it is removed from
				// both DTOs, so neither DTO carries the logged-out session onward.
				so.setLogIn(false);
                session.invalidate();
                so.setLogOut(false);
                input.setSession(null);
                output.setSession(null);
                return;
	        }
	        else {
                // 이미 등록된 세션이면 접근정보를 갱신한다.
                debug("세션 확인 [UserId:" + so.getUserId() + ", IP:" + request.getRemoteAddr() + ", Login:" + so.isLogIn() + "]");
				// The object is updated in place and not set on the HTTP session again, unlike the
				// repository-based stage, which writes its entry back.
				so.setLastAccessTime(System.currentTimeMillis());
				so.setLastCommand(input.getCommand().getCommand());

	            output.setSession(null);
	            return;
	        }
        }
    }
}
