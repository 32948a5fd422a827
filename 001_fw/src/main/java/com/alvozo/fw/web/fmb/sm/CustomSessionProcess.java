/*
 * Reads a session object from the HTTP session under the SESSION_KEY attribute and puts it on the
 * input DTO. For commands whose session-check flag is set, a missing object replaces the command
 * with the one named by SESSION_NOFOUND, or flags an error if that cannot be resolved; the input
 * session is then left unset. For other commands a missing object is created from the
 * SESSION_OBJECT parameter. A CommonSession has its last access time and first command stamped in
 * either case. A failed previous stage marks the output as no-work.
 */
package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.BooleanMaker;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.web.session.so.CommonSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomSessionProcess extends WebFrame implements CustomSessionProcessMBean {
    public CustomSessionProcess(String name) {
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

        // getSession() with no argument creates an HTTP session when none exists, so even a first
        // visit has an ID.
        String sid = request.getSession().getId();
        debug("SESSION-ID [" + sid + "]");

        // HTTP 세션에 저장된 세션 정보를 확인한다.
        Object customSession = request.getSession().getAttribute(paramMap.get("SESSION_KEY"));

        // 명령어가 세션을 사용할 경우 커맨드 강제변환 처리를 한다.
        if (BooleanMaker.make(input.getCommand().getSessionChkYn())) {
            // 세션 정보가 없다면 무조건 실패처리한다.
            if (customSession == null) {
                warn("세션확인 실패 : 세션이 없으면 수행할 수 없는 서비스입니다. 커맨드가 대체됩니다.");
                // When SESSION_NOFOUND is unset or names no registered command, commandMeta is
                // null and the request is flagged as an error instead of being redirected to
                // another command.
                CommandMeta commandMeta = CommandRepository.getInstance().get(paramMap.get("SESSION_NOFOUND"));

                if (commandMeta == null) {
                    error("[FMB-SM]의 설정상에 오류가 있습니다. [SESSION_NOFOUND] 항목을 설정해주세요.");
                    output.setError(true);

                    return;
                }

                debug("커맨드 강제 변환 : [" + commandMeta.getCommand() + "]");

                // 대체 커맨드로 교체한다.
                input.setCommand(commandMeta);
            }
            else {
                // Only a CommonSession gets its access time and first command stamped; any other
                // object is passed on unchanged.
                if (customSession instanceof CommonSession) {
                    ((CommonSession) customSession).setLastAccessTime(System.currentTimeMillis());
                    ((CommonSession) customSession).setFirstCommand(input.getCommand().getCommand());
                }
                input.setSession(customSession);
                debug("세션확인 성공");
            }
        }
        else {
            // 세션 정보가 없다면 무조건 대체정보로 설정해준다.
            if (customSession == null) {
                // The object is made by ObjectLoader with the custom class loader from what
                // SESSION_OBJECT names; it is not put into the HTTP session here, and
                // CustomSessionManagement stores it only when the output reports a login.
                customSession = ObjectLoader.create(paramMap.get("SESSION_OBJECT"), CustomClassLoader.getLoader());
            }

            if (customSession instanceof CommonSession) {
                ((CommonSession) customSession).setLastAccessTime(System.currentTimeMillis());
                ((CommonSession) customSession).setFirstCommand(input.getCommand().getCommand());
            }
            // The input session may still be null if creation produced nothing, which is why the
            // success log below is guarded.
            input.setSession(customSession);
            if (customSession != null) {
                debug("세션확인 성공");
            }
        }
    }
}
