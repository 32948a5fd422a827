/*
 * Extends WebControl with a second abstract hook, errorProcess, so concrete subclasses must
 * implement both it and process with the same cause, effect, request and response arguments.
 */
package com.alvozo.fw.arch.smb.cc;

import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebOutControl extends WebControl {

	public WebOutControl(Class clazz) {
		super(clazz);
	}

	public abstract void errorProcess(ImplCauseDTO causeDTO, ImplEffectDTO effectDTO,
			HttpServletRequest request, HttpServletResponse response)
			throws FrameException, ServiceException;	
}
