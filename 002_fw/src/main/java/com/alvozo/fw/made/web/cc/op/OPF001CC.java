/*
 * Streams a file download to the HTTP response: process takes a SendFileData stored under
 * "DOWNLOAD_FILE" in the system MTO, lets DownloadFileUtil set the headers from it, then copies
 * its input stream into the response body. When a second URL is set on the output, process writes
 * nothing. errorProcess writes no body either; it resolves the message, puts both DTOs on the
 * request, points the error command at the system error page and records the elapsed processTime.
 */
package com.alvozo.fw.made.web.cc.op;

import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.meta.msg.MessageRepository;
import com.alvozo.fw.web.data.file.SendFileData;
import com.alvozo.fw.web.util.DownloadFileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 제목: 파일 다운로드
 * </pre>
 * 
 */

public class OPF001CC extends WebOutControl {

	public OPF001CC(Class ccObject) {
		super(ccObject);

	}

	@Override
	public void process(ImplCauseDTO inputData, ImplEffectDTO outputData, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
		// A non-null second URL ends the method before any header or body byte is written.
		if (outputData.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 파일 출력 처리를 생략함");
			return;
		}

		MTO sysMto = outputData.getSystem();

		// Without a "DOWNLOAD_FILE" entry the method returns with an empty body; the stored object
		// must be a SendFileData or the cast throws ClassCastException.
		if (sysMto.containsKey("DOWNLOAD_FILE")) {
			SendFileData fd = (SendFileData) sysMto.getObject("DOWNLOAD_FILE");
			// Headers go first because servlet containers ignore header changes once the response
			// is committed by body writes.
			DownloadFileUtil.setHttpHeader(request, response, fd);

			InputStream in = fd.getInputStream();
			OutputStream out = null;
			try {
				out = response.getOutputStream();

				int bread = 0;
				byte[] buf = new byte[1024];
				// read returns -1 at end of stream, and each pass writes only bread bytes, so a
				// 2,348-byte file goes out as 1024, 1024 and 300.
				while ((bread = in.read(buf)) != -1) {
					out.write(buf, 0, bread);
				}

			} catch (IOException e) {
				throw new FrameException(e);

			} finally {
				// Close failures are only printed, so they never replace a FrameException already
				// thrown from the copy loop.
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void errorProcess(ImplCauseDTO inputData, ImplEffectDTO outputData, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {

		// The message is looked up in MessageRepository by the output code, with the current
		// message passed along.
		outputData.setMessage(MessageRepository.getInstance().getMessage(outputData.getCode(), outputData.getMessage()));

		request.setAttribute("CNI.SERVELT.CONTEXT.CAUSEDTO", inputData);
		request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", outputData);

		outputData.setErrorCommand(SystemInfo.getErrPage());

		// processTime is milliseconds since the input start time, e.g. start 1000 and now 1250
		// give 250.
		outputData.getSystem().put("processTime", Long.valueOf((System.currentTimeMillis() - inputData.getStartTime())));
	}

}
