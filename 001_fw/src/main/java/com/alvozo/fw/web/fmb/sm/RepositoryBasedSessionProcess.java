/*
 * Loads the shared CommonSession for the current HTTP session ID from a session repository, or
 * builds a new one when none is stored, and places it on the input DTO. Each request stamps the
 * last access time, first command and client IP. For commands whose session-check flag is set, a
 * session that is not logged in causes the command to be replaced by the one named by
 * SESSION_NOFOUND, and a missing entry for it flags an error instead. The repository is created
 * and initialized in init and released in disuse.
 */
package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.BooleanMaker;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.web.session.repository.SessionRepository;
import com.alvozo.fw.web.session.repository.SessionRepositoryFactory;
import com.alvozo.fw.web.session.so.CommonSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 세션 저장소(SessionRepository)에서 세션을 불러와 입력값에 설정하고
 * 세션이 필요한 커맨드의 로그인 여부를 확인하는 전단계
 */
public class RepositoryBasedSessionProcess extends WebFrame implements RepositoryBasedSessionProcessMBean {
    /**
     * Set in init; execute reads from it without a null check, so init must run first.
     */
    private SessionRepository sessionRepository = null;

    public RepositoryBasedSessionProcess(String name) {
        super(name);
    }

    public void init() throws FrameException {
        sessionRepository = SessionRepositoryFactory.getInstance(paramMap);
        // The repository is initialized here, before any execute call reads from it.
        sessionRepository.init();
    }

    public void disuse() {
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

        // getSession() creates an HTTP session when none exists, so a first visit still has an ID
        // to look up.
        String sid = request.getSession().getId();
        debug("SESSION-ID [" + sid + "]");

        // 공유 저장소에서 공유값을 불러온다.
        CommonSession commonSession = sessionRepository.get(sid);

        // 세션이 없다면 생성한다.
        if (commonSession == null) {
            // The new session carries the HTTP session ID but is not put into the repository here;
            // RepositoryBasedSessionManagement stores it when the ID is missing from the
            // repository.
            commonSession = new CommonSession();
            commonSession.setSessionId(sid);
        }
        // These stamps apply to stored and newly built sessions alike, on every request.
        commonSession.setLastAccessTime(System.currentTimeMillis());
        commonSession.setFirstCommand(input.getCommand().getCommand());
        commonSession.setUserIp(request.getRemoteAddr());

        // 공유값을 input 에 저장한다.
        input.setSession(commonSession);

        // 명령어가 세션을 사용할 경우 커맨드 강제변환 처리를 한다.
        if (BooleanMaker.make(input.getCommand().getSessionChkYn())) {
            // 세션 정보가 없거나 로그인하지 않았다면 실패처리한다.
            if (commonSession == null || !commonSession.isLogIn()) {
                // The session stays on the input even when the command is replaced, because it was
                // set before this check.
                warn("세션확인 실패 : 세션이 없거나 로그인하지 않으면 수행할 수 없는 서비스입니다. 커맨드가 대체됩니다.");
                CommandMeta commandMeta = CommandRepository.getInstance().get(paramMap.get("SESSION_NOFOUND"));

                // When SESSION_NOFOUND is unset or names no registered command, the original
                // command is kept and the error flag is raised instead.
                if (commandMeta == null) {
                    error("[FMB-SM]의 설정상에 오류가 있습니다. [SESSION_NOFOUND] 항목을 설정해주세요.");
                    output.setError(true);

                    return;
                }

                info("커맨드 강제 변환 : [" + commandMeta.getCommand() + "]");

                // 대체 커맨드로 교체한다.
                input.setCommand(commandMeta);
            }
            else {
                debug("세션확인 성공 : [UserId:" + commonSession.getUserId() + ", Login:" + commonSession.isLogIn() + "]");
            }
        }
        else {
            // 세션 정보가 있다면..
            if (commonSession != null) {
                debug("세션확인 성공 : [UserId:" + commonSession.getUserId() + ", Login:" + commonSession.isLogIn() + "]");
            }
        }
    }
}
