/*
 * Keeps a shared session repository in step with the CommonSession carried on the input DTO, keyed
 * by the HTTP session ID. A logout request clears the login, removes the repository entry and
 * invalidates the HTTP session; a session the repository lacks is registered with first and last
 * access times; a known one has its access data refreshed and is written back. Each path clears
 * the output session. init must run before execute, which uses the repository init obtains, and
 * disuse releases it.
 */
package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.web.session.repository.SessionRepository;
import com.alvozo.fw.web.session.repository.SessionRepositoryFactory;
import com.alvozo.fw.web.session.so.CommonSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 세션 저장소(SessionRepository)를 사용해 세션을 등록, 갱신, 제거하는 전단계
 */
public class RepositoryBasedSessionManagement extends WebFrame implements RepositoryBasedSessionManagementMBean {
    /**
     * Obtained in init from the factory with this stage's parameters and released in disuse;
     * execute uses it without a null check.
     */
    private SessionRepository sessionRepository = null;

    public RepositoryBasedSessionManagement(String name) {
        super(name);
    }

    public void init() throws FrameException {
        sessionRepository = SessionRepositoryFactory.getInstance(paramMap);
    }

    public void disuse() {
        // The null check lets disuse run before init or a second time without touching a
        // repository.
        if (sessionRepository != null) {
            sessionRepository.disuse();
            sessionRepository = null;
        }
    }

    public void execute(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException {
        // 전단계에서 에러가 발생했을 경우 작업을 진행하지 않는다.
        if (output.isError()) {
            debug("SKIP! [전단계 에러발생]");
            output.setNoWork(true);
            return;
        }

        // The input session must be a CommonSession or null; any other type fails this cast with a
        // ClassCastException.
        CommonSession so = (CommonSession) input.getSession();
        HttpSession session = request.getSession(true);
        String sid = session.getId();
        // Membership is read once before the branches, so it reflects the repository as this
        // request found it.
        boolean isContain = sessionRepository.containsKey(sid);

        // 처리 결과에 따라 로그인 관련 세션을 관리한다.
        if (so != null) {
        	// Logout is tested before registration, so a logout on a session the repository never
        	// held still removes and invalidates instead of registering.
        	if (so.isLogOut()) {
                debug("세션 제거 [UserId:" + so.getUserId() + ", IP:" + request.getRemoteAddr() + ", Login:" + so.isLogIn() + "]");

                // 1. 로컬세션의 로그인 상태를 해제한다.
                so.setLogIn(false);

                // 2. 공유세션 저장소에서 세션을 제거한다.
                sessionRepository.remove(sid);

                // 3. HTTP 세션 정보를 제거한다.
                session.invalidate();

                // The logout flag is reset on the object and the session is dropped from both
                // DTOs, so the logged-out object is no longer carried.
                so.setLogOut(false);
                input.setSession(null);
                output.setSession(null);
                
                return;
        	}
        	else if (!isContain) {
                debug("세션 등록 [UserId:" + so.getUserId() + ", IP:" + request.getRemoteAddr() + ", Login:" + so.isLogIn() + "]");

                // 1. 세션 모니터링 정보를 설정한다.
                so.setFirstAccessTime(System.currentTimeMillis());
                so.setLastAccessTime(System.currentTimeMillis());
                so.setLastCommand(input.getCommand().getCommand());

                // 2. 공유 저장소에 공유값을 등록한다.
                sessionRepository.put(sid, so); 
                output.setSession(null);
                return;
            }

            // 이미 등록된 세션이면 접근정보를 갱신하고 공유 저장소에 재등록한다.
            debug("세션 확인 [UserId:" + so.getUserId() + ", IP:" + request.getRemoteAddr() + ", Login:" + so.isLogIn() + "]");
            so.setLastAccessTime(System.currentTimeMillis());
            so.setLastCommand(input.getCommand().getCommand());
            
			// The entry is written again after the update, so the repository holds the latest
			// access time and command even if it keeps a separate copy of the object.
			sessionRepository.put(sid, so);
            output.setSession(null);
            return;
        }
    }
}
