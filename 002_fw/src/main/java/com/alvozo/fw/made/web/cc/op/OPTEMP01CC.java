/*
 * Renders the output DTO as an XML response through Xmller's setDocumentByEffectDTO2, using the
 * charset under "fw.op.xml.charset" (default "euc-kr") for both the Content-Type header and the
 * byte encoding. process writes the whole DTO; errorProcess first empties the MTO, ATO and LTO
 * sets so only code and message data remain. Both return at once when a second URL is set, and
 * after writing they set skipNextStep so later output steps do nothing. If rendering fails, both
 * set an error code, a fixed message and the error page command, expose the output DTO on the
 * request, and throw FrameException.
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

public class OPTEMP01CC extends WebOutControl {

	public OPTEMP01CC(Class cc) {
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

		// With a second URL set, the response is left untouched and skipNextStep stays as it was.
		if (outputData.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 XML 출력 처리를 생략함");
			return;
		}

		try {
			StringBuffer sb = new StringBuffer("text/xml;");
			// With the default this yields "text/xml;charset=euc-kr"; the same key is read again
			// for encoding, so header and bytes agree.
			sb.append("charset=").append(BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
			response.setContentType(sb.toString());
			// processTime is stored before Xmller reads outputData, so the elapsed time is
			// measured up to the start of rendering.
			outputData.getSystem().put("processTime", Long.valueOf((System.currentTimeMillis() - inputData.getStartTime())));

			Xmller xmlMaker = new Xmller();
			xmlMaker.setDocumentByEffectDTO2(outputData, true);
			xmlMaker.toOutputStream(response.getOutputStream(), BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
			// Set only after the write succeeds; a failure leaves it unset and goes to the catch
			// block.
			outputData.setSkipNextStep(true); // 남은 출력을 skip시킨다.
		} catch (Exception e) {
			// Any exception, including a RuntimeException from Xmller, replaces the code with
			// "fw.default.output.errCode" (default "E-001").
			outputData.setCode(BaseConfig.getInstance().get("fw.default.output.errCode", "E-001"));
			outputData.setMessage("출력중 에러가 발생했습니다.");
			outputData.setErrorCommand(SystemInfo.getErrPage());
			// The output DTO is put on the request before rethrowing, so the error page set above
			// can read code and message.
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
			// This header string has a space after the semicolon, giving "text/xml;
			// charset=euc-kr" by default.
			StringBuffer sb = new StringBuffer("text/xml; ");
			sb.append("charset=").append(BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
			response.setContentType(sb.toString());
			outputData.getSystem().put("processTime", Long.valueOf((System.currentTimeMillis() - inputData.getStartTime())));

			// 에러 출력 시 MTO,ATO,LTO 데이터는 삭제하고 errorCode,error Message만 출력함.
			outputData.getMtoSet().clear();
			// The three sets are cleared in place on outputData, so any later reader of this DTO
			// also sees them empty.
			outputData.getAtoSet().clear();
			outputData.getLtoSet().clear();

			Xmller xmlMaker = new Xmller();
			xmlMaker.setDocumentByEffectDTO2(outputData, true);
			xmlMaker.toOutputStream(response.getOutputStream(), BaseConfig.getInstance().get("fw.op.xml.charset", "euc-kr"));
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
