/*
 * Writes the output DTO as an XML response using Xmller's setDocumentByEffectDTO, with the charset
 * under "fw.op.xml.charset" (default "euc-kr") used for both the Content-Type header and the
 * stream encoding. process renders the full DTO; errorProcess clears the MTO, ATO and LTO sets
 * first so only code and message data go out. Both skip all work when a second URL is set and set
 * skipNextStep once the XML is written, so later output steps are bypassed. On any failure, both
 * record a default error code, a fixed message and the error page command, put the output DTO on
 * the request and throw FrameException.
 */
package com.alvozo.fw.made.web.cc.op;

import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Xmller;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OPW002CC extends WebOutControl {

	public OPW002CC(Class cc) {
		super(cc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.alvozo.fw.arch.smb.cc.WebOutControl#process(com.alvozo.fw.ff.dto.impl.ImplCauseDTO, com.alvozo.fw.ff.dto.impl.ImplEffectDTO, javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void process(ImplCauseDTO inputData, ImplEffectDTO outputData, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {

		// Returning here writes no XML and leaves skipNextStep unchanged, so the second URL path
		// handles the response.
		if (outputData.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 XML 출력 처리를 생략함");
			return;
		}

		try {
			StringBuffer sb = new StringBuffer("text/xml;");
			// With the default value the header becomes "text/xml;charset=euc-kr", matching the
			// encoding passed to toOutputStream below.
			sb.append("charset=").append(BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
			response.setContentType(sb.toString());
			// processTime is put into the system MTO before Xmller reads outputData, so it covers
			// the time up to rendering.
			outputData.getSystem().put("processTime", Long.valueOf((System.currentTimeMillis() - inputData.getStartTime())));

			Xmller xmlMaker = new Xmller();
			xmlMaker.setDocumentByEffectDTO(outputData, true);
			xmlMaker.toOutputStream(response.getOutputStream(), BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
			// Reached only after the stream write returns; if it fails, this flag stays unset and
			// the catch block runs instead.
			outputData.setSkipNextStep(true); // 남은 출력을 skip시킨다.
		} catch (Exception e) {
			// The catch takes any Exception, so a runtime failure inside Xmller also ends here
			// with code from "fw.default.output.errCode" or "E-001".
			outputData.setCode(BaseConfig.getInstance().get("fw.default.output.errCode", "E-001"));
			outputData.setMessage("출력중 에러가 발생했습니다.");
			outputData.setErrorCommand(SystemInfo.getErrPage());
			// The output DTO is stored on the request before rethrowing so the error page can read
			// the new code and message.
			request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", outputData);
			throw new FrameException(e);
		}
	}

	@Override
	public void errorProcess(ImplCauseDTO inputData, ImplEffectDTO outputData, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {

		if (outputData.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 XML 출력 처리를 생략함");
			return;
		}

		try {
			// Unlike process, this header has a space after the semicolon: "text/xml;
			// charset=euc-kr" by default.
			StringBuffer sb = new StringBuffer("text/xml; ");
			sb.append("charset=").append(BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
			response.setContentType(sb.toString());
			outputData.getSystem().put("processTime", Long.valueOf((System.currentTimeMillis() - inputData.getStartTime())));

			// 에러 출력 시 MTO,ATO,LTO 데이터는 삭제하고 errorCode,error Message만 출력함.
			outputData.getMtoSet().clear();
			// Clearing mutates outputData's own sets, so the data is gone for any later step that
			// reads this DTO.
			outputData.getAtoSet().clear();
			outputData.getLtoSet().clear();

			Xmller xmlMaker = new Xmller();
			xmlMaker.setDocumentByEffectDTO(outputData, true);
			xmlMaker.toOutputStream(response.getOutputStream(), BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
			// Set after a successful error write, so no further output step adds to the XML
			// already sent.
			outputData.setSkipNextStep(true); // 남은 출력을 skip시킨다.
		} catch (Exception e) {
			outputData.setCode(BaseConfig.getInstance().get("fw.default.output.errCode", "E-001"));
			outputData.setMessage("출력중 에러가 발생했습니다.");
			outputData.setErrorCommand(SystemInfo.getErrPage());
			request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", outputData);
			throw new FrameException(e);
		}
	}
}
