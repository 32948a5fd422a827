/*
 * Marks the CommonSession on the input as logged in using values from this stage's parameters,
 * without any check of credentials. Nothing happens after a failed previous stage or when the
 * input has no CommonSession.
 */
package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.web.session.so.CommonSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 설정값으로 더미 로그인 세션을 만들어 주는 전단계
 */
public class DummySessionProcess extends WebFrame implements DummySessionProcessMBean {
    public DummySessionProcess(String name) {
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

        CommonSession session;

        // Without a CommonSession on the input the stage does nothing further.
        if ((session = input.getCommonSession()) != null) {
            // Only a session not yet logged in is filled, so a session already logged in keeps its
            // user ID and data map.
            if (!session.isLogIn()) {
                debug("더미 세션 등록 : " + paramMap);
                session.setLogIn(true);

                // For a parameter userid=u1 the user ID becomes u1; without that key the user ID
                // is left as it was.
                if (paramMap.containsKey("userid")) {
                    session.setUserId(paramMap.get("userid"));
                }
                session.setDataMap(new MTO(paramMap));
            }

            // The client IP is refreshed on every request, whether the session was just filled or
            // was already logged in.
            session.setUserIp(request.getRemoteAddr());
        }
    }
}
