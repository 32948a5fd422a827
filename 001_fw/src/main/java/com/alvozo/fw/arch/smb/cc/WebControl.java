/*
 * Abstract control for servlet-side steps: subclasses implement process, which receives the impl
 * cause and effect DTOs along with the HTTP request and response, and may throw FrameException or
 * ServiceException.
 */
package com.alvozo.fw.arch.smb.cc;

import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebControl extends MasterControl {

	public WebControl(Class clazz) {
		super(clazz);
	}

	public abstract void process(ImplCauseDTO causeDTO, ImplEffectDTO effectDTO,
			HttpServletRequest request, HttpServletResponse response)
			throws FrameException, ServiceException;
}
