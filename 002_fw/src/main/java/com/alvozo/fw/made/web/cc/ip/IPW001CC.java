/*
 * Request control that applies the fw.ip.web.charset setting, when present, to request decoding,
 * then maps parameters, attributes and request details into the input DTO.
 */
package com.alvozo.fw.made.web.cc.ip;

import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.made.web.cc.common.http.HttpRequestMapper;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IPW001CC extends WebControl {

	// 생성자
	public IPW001CC(Class ccClass) {
		super(ccClass);
	}

	public void process(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException,
			ServiceException {

		String enCharSet;

		// Without the setting, the container's default encoding stays in effect. Setting it before
		// execBasicMapping matters, because parameters are read there.
		if ((enCharSet = BaseConfig.getInstance().get("fw.ip.web.charset")) != null) {
			try {
				request.setCharacterEncoding(enCharSet);
			} catch (UnsupportedEncodingException e) {
				throw new FrameException(e);
			}
		}

		HttpRequestMapper.execBasicMapping(request, input);
	}
}
