/*
 * Renders a request's result DTO through a text template and writes it to the response. process
 * sends text/html from a view-specific template, while errorProcess sends text/xml from the
 * standard XML template. Both methods skip output when a second URL is set, record processTime
 * before rendering and mark the DTO to skip the next step after generation succeeds. On any
 * failure they put an error code, message and error page on the DTO, store it in the request and
 * rethrow the failure as a FrameException.
 */
package com.alvozo.fw.mci;

import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.gen.TextGen;
import com.alvozo.fw.ff.util.XmlUtil;
import com.alvozo.fw.meta.msg.MessageRepository;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OpXmlType01ViewOnlyCC extends WebOutControl {
    public OpXmlType01ViewOnlyCC(Class errCls) {
        super(errCls);
    }

    /**
     * Matches the XML output except for the text/html content type and the OP_VIEW_XML_TYPE_01.src
     * template; the charset config key and its euc-kr default are the same.
     */
    public void process(ImplCauseDTO causeDTO, ImplEffectDTO effectDTO, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
        // 동작중 대체 URL이 설정되면 XML처리를 생략한다.
        if(effectDTO.getSecondUrl() != null) {
            debug("[SKIP] 동작중 대체 URL이 설정되면 XML 출력 처리를 생략함");
            return;
        }
        PrintWriter out = null;
        try {
            response.setContentType(new StringBuffer().append("text/html;charset=").append(BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr")).toString());
            // 처리시간을 기록
            effectDTO.getSystem().put("processTime", System.currentTimeMillis() - causeDTO.getStartTime());
            // 소스로부터 XML 화일을 생성
            TextGen tg = new TextGen(new StringBuffer().append(SystemInfo.getHomePath()).append("/WEB-INF/conf/mci/OP_VIEW_XML_TYPE_01.src").toString());
            // Summary 정보 셋팅
            MTO summ = new MTO();
            // Success is "false" when the DTO is in error; Message is resolved from the repository
            // by the DTO's code, and the DTO's message is passed along with it.
            summ.put("Success", Boolean.toString(!effectDTO.isError()));
            summ.put("Code",effectDTO.getCode());
            summ.put("Message",MessageRepository.getInstance().getMessage(effectDTO.getCode(),effectDTO.getMessage()));
            summ.put("TX",effectDTO.getTxId());

            // All eight values are registered by name so the view template can reach the summary,
            // system, master and every MTO, ATO and LTO set.
            tg.setIndicator("XmlUtil", new XmlUtil());
            tg.setIndicator("CharSet", BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
            tg.setIndicator("Summary", summ);
            tg.setIndicator("System", effectDTO.getSystem());
            tg.setIndicator("Master", effectDTO.getMaster());
            tg.setIndicator("MtoSet", effectDTO.getMtoSet());
            tg.setIndicator("AtoSet", effectDTO.getAtoSet());
            tg.setIndicator("LtoSet", effectDTO.getLtoSet());

            // The writer is requested only after loading and binding succeed; if they throw, out
            // stays null and the finally block skips close.
            out = response.getWriter();
            tg.generate(out);
            effectDTO.setSkipNextStep(true);
        } catch(Exception e) {
            // 예외 발생시 에러 커맨드를 설정
            effectDTO.setCode(BaseConfig.getInstance().get("fw.default.output.errCode", "E-001"));
            effectDTO.setMessage("출력중 에러가 발생했습니다.");
            effectDTO.setErrorCommand(SystemInfo.getErrPage());
            request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", effectDTO);
            throw new FrameException(e);
        } finally {
            if(out != null) { out.close(); }
        }
    }

    /**
     * Writes text/xml from OP_XML_TYPE_01.src with only XmlUtil, CharSet, Summary and System
     * bound, so an error response carries no master data and no MTO, ATO or LTO data.
     */
    public void errorProcess(ImplCauseDTO causeDTO, ImplEffectDTO effectDTO, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
        // 동작중 대체 URL이 설정되면 XML처리를 생략한다.
        if(effectDTO.getSecondUrl() != null) {
            debug("[SKIP] 동작중 대체 URL이 설정되면 XML 출력 처리를 생략함");
            return;
        }
        PrintWriter out = null;
        try {
            response.setContentType(new StringBuffer().append("text/xml; charset=").append(BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr")).toString());
            // 처리시간을 기록
            effectDTO.getSystem().put("processTime", System.currentTimeMillis() - causeDTO.getStartTime());
            // 소스로부터 XML 화일을 생성
            TextGen tg = new TextGen(new StringBuffer().append(SystemInfo.getHomePath()).append("/WEB-INF/conf/mci/OP_XML_TYPE_01.src").toString());
            // Summary 정보 셋팅
            MTO summ = new MTO();
            summ.put("Success", Boolean.toString(!effectDTO.isError()));
            summ.put("Code",effectDTO.getCode());
            summ.put("Message",MessageRepository.getInstance().getMessage(effectDTO.getCode(),effectDTO.getMessage()));
            summ.put("TX",effectDTO.getTxId());

            tg.setIndicator("XmlUtil", new XmlUtil());
            tg.setIndicator("CharSet", BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
            tg.setIndicator("Summary", summ);
            tg.setIndicator("System", effectDTO.getSystem());

            out = response.getWriter();
            tg.generate(out);
            effectDTO.setSkipNextStep(true);
        } catch(Exception e) {
            // 예외 발생시 에러 커맨드를 설정
            effectDTO.setCode(BaseConfig.getInstance().get("fw.default.output.errCode", "E-001"));
            // The DTO is stored in the request under a fixed attribute name with the new code,
            // message and error command, and then the wrapped exception is thrown.
            effectDTO.setMessage("출력중 에러가 발생했습니다.");
            effectDTO.setErrorCommand(SystemInfo.getErrPage());
            request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", effectDTO);
            throw new FrameException(e);
        } finally {
            // Closes the writer only if getWriter was reached; this runs whether generation
            // succeeded or threw.
            if(out != null) { out.close(); }
        }
    }
}
