/*
 * Prepares the request for a JSP view instead of writing the body itself. process resolves the
 * message text by code, puts the input and output DTOs on the request under fixed names, copies
 * every JSP model entry into a request attribute and records processTime. errorProcess does the
 * same except the model copy, and also sets the error command to the system error page.
 */
package com.alvozo.fw.made.web.cc.op;

import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.meta.msg.MessageRepository;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OPW001CC extends WebOutControl {

	public OPW001CC(Class cc) {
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

		// The message is replaced by MessageRepository's result for the current code, with the
		// current message passed along.
		outputData.setMessage(MessageRepository.getInstance().getMessage(outputData.getCode(), outputData.getMessage()));

		// Both DTOs are exposed under these exact attribute names, so any page reading them must
		// use the same keys.
		request.setAttribute("CNI.SERVELT.CONTEXT.CAUSEDTO", inputData);
		request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", outputData);

		// JSP 모델에 등록된 항목들을 Iterator를 돌려 request에 꽂아준다.
		String _ceolKey = null;
		Object val = null;
		// Keys come from the JSP model iterator and must be Strings; values are read back through
		// getModel, so a key with a null value yields a null attribute.
		for (Iterator it = outputData.getJspModel().getIterator(); it.hasNext();) {
			_ceolKey = (String) it.next();

			val = outputData.getModel(_ceolKey);

			// A model key equal to one of the two DTO attribute names above would overwrite that
			// attribute.
			request.setAttribute(_ceolKey, val);
		}

		outputData.getSystem().put("processTime", Long.valueOf((System.currentTimeMillis() - inputData.getStartTime())));
	}

	@Override
	public void errorProcess(ImplCauseDTO inputData, ImplEffectDTO outputData, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
		outputData.setMessage(MessageRepository.getInstance().getMessage(outputData.getCode(), outputData.getMessage()));

		request.setAttribute("CNI.SERVELT.CONTEXT.CAUSEDTO", inputData);
		request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", outputData);

		// Only the error path sets the error command.
		outputData.setErrorCommand(SystemInfo.getErrPage());

		outputData.getSystem().put("processTime", Long.valueOf((System.currentTimeMillis() - inputData.getStartTime())));
	}

}
