package com.alvozo.fw.web.fmb.pp;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 페이지 포워드/리다이렉트를 담당하는 전단계이다.
 * 전단계에서 에러가 있을 경우와
 * 따로 출력값으로 페이지위치를 지정할 경우 두가지 분기가 있다.
 */
public class PageProcess extends WebFrame implements PageProcessMBean {
    /**
     * The name is passed to WebFrame unchanged. This stage keeps no state of its own.
     */
    public PageProcess(String name) {
        super(name);
    }

    public void init() throws FrameException {
    }

    public void disuse() {
    }

    /**
     * 전단계 결과에 따라 대상 페이지로 포워드하거나 리다이렉트한다.
     *
     * @param input    실행시 필요한 입력값
     * @param output   실행시 필요한 출력값
     */
    public void execute(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException {
        // Set by exactly one branch below. The error branch either returns early or sets a
        // non-empty value.
        String targetPage = null;

        // 전단계에서 에러가 발생했을 때 에러페이지 위치를 받아옴
        if (output.isError()) {
            // 에러페이지 위치가 공백이면 작업스킵
            if (StrUtil.isEmpty(output.getErrorCommand())) {
                // An error with no error page leaves the response untouched and only reports no
                // work.
                debug("SKIP! [전단계 에러발생]");
                output.setNoWork(true);

                return;
            }

            targetPage = output.getErrorCommand();
            info("차선 페이지 호출 [전단계 에러발생] : " + targetPage);
        }
        else if (output.getSecondUrl() == null) {
            // 특별히 지정한 비지니스 페이지가 없을 경우 입력받은 커맨드에 기입된 url 을 사용
            targetPage = (StrUtil.nullToStr(input.getCommand().getOpUrl())).trim();
        }
        else {
            // 지정한 비지니스 어플리케이션 페이지를 사용
            targetPage = output.getSecondUrl();
            info("차선 페이지 호출 [비지니스 로직 분기] : " + targetPage);
        }

        // 포워딩할 페이지 분석
        if (!targetPage.equals("")) {
            // $ 로 시작하면 리다이렉트 방식으로 페이지호출한다.
            if (targetPage.startsWith("$")) {
                try {
                    // $ 기호 제거
                    targetPage = targetPage.substring(1);

                    // 컨텍스트 경로 기준으로 지정한 경우
                    if (targetPage.startsWith("/")) {
                        // Example: context path /app and $/main.do give /app/main.do.
                        targetPage = request.getContextPath() + targetPage;
                    }
                    // = 기호를 제거한 URL 을 그대로 사용하는 경우
                    else if (targetPage.startsWith("=")) {
                        // $=/x gives /x as written, with no context path added.
                        targetPage = targetPage.substring(1);
                    }
                    // 상대패스를 지정한 경우
                    else {
                        // Any other target is appended to the request URI as cut by
                        // StrUtil.rightCutOff at "/".
                        targetPage = StrUtil.rightCutOff(request.getRequestURI(), "/", true) + targetPage;
                    }

                    debug("페이지 리다이렉트 URL 경로 : [" + targetPage + "]");
                    // sendRedirect commits the response, so no later stage can forward or redirect
                    // this request.
                    response.sendRedirect(targetPage);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    // The error command is set before throwing, so the failure stays visible in
                    // output.
                    output.setErrorCommand("PP ERROR");
                    throw new FrameException(e);
                }
            }
            // $ 로 시작하지 않을경우 포워드 방식으로 페이지호출한다.
            else {
                debug("페이지 포워드 PATH 경로 : [" + targetPage + "]");
                // A target without $ is forwarded inside the container, which needs an uncommitted
                // response.
                RequestDispatcher dispatcher = request.getRequestDispatcher(targetPage);
                try {
                    dispatcher.forward(request, response);
                }
                catch (Exception e) {
                    output.setErrorCommand("PP ERROR");
                    throw new FrameException(e);
                }
            }
        }
        // 타겟 페이지 정보가 없을 경우 더이상 작업을 진행하지 않음.
        else {
            debug("SKIP! [해당사항 없음]");
            // An empty target, such as a blank op url, is not an error. The stage only reports no
            // work.
            output.setNoWork(true);
        }
    }
}
