/*
 * Stores, drops or refreshes the session object that an earlier stage placed on the input DTO,
 * keeping the HTTP session in step with it. The branch follows the output's flags, with login
 * checked before logout. On login the object goes into the HttpSession under the key held by the
 * SESSION_KEY parameter. Timestamps, client IP and last command are written only when the object
 * is a CommonSession. After a failed previous stage the output is marked no-work; when the input
 * has no session object nothing changes.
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

public class CustomSessionManagement extends WebFrame implements CustomSessionManagementMBean {
    public CustomSessionManagement(String name) {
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

        // getSession(true) creates an HTTP session when none exists, so an ID is available even
        // before a first login.
        Object so = input.getSession();
        HttpSession session = request.getSession(true);
        String sid = session.getId();

        // 처리 결과에 따라 로그인 관련 세션을 관리한다.
        if (so != null) {
            if (output.isLogin()) {
                debug("세션 등록 [SID:" + sid + ", IP:" + request.getRemoteAddr() + "]");
                if (so instanceof CommonSession) {
                    ((CommonSession) so).setFirstAccessTime(System.currentTimeMillis());
                    ((CommonSession) so).setLastAccessTime(System.currentTimeMillis());
                    ((CommonSession) so).setUserIp(request.getRemoteAddr());
                    ((CommonSession) so).setLastCommand(input.getCommand().getCommand());
                }
                // CustomSessionProcess reads the object back under this same SESSION_KEY attribute
                // on later requests.
                session.setAttribute(paramMap.get("SESSION_KEY"), so);
            }
            else if (output.isLogout()) {
                debug("세션 제거 [UserId:" + sid + ", IP:" + request.getRemoteAddr() + "]");
                // Invalidating drops every attribute of the HTTP session, the stored object
                // included, and clearing the input session means the logged-out object is no
                // longer carried.
                session.invalidate();
                input.setSession(null);
            }
            else {
                // 로그인/로그아웃이 아니면 접근정보를 갱신한다.
                debug("세션 확인 [UserId:" + sid + ", IP:" + request.getRemoteAddr() + "]");
                if (so instanceof CommonSession) {
                    ((CommonSession) so).setLastAccessTime(System.currentTimeMillis());
                    ((CommonSession) so).setUserIp(request.getRemoteAddr());
                    ((CommonSession) so).setLastCommand(input.getCommand().getCommand());
                }
            }

            // Runs after whichever branch ran, but only when a session object existed, clearing
            // the output session and both the login and logout flags.
            output.setSession(null);
            output.setLogin(false);
            output.setLogout(false);
        }
    }
}
