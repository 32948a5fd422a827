/*
 * Copies an HTTP request into an ImplCauseDTO. Parameters and attributes each become a
 * single-value entry plus an ATO list, and a few request properties go into the DTO's system map.
 */
package com.alvozo.fw.made.web.cc.common.http;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class HttpRequestMapper {
	public static void execBasicMapping(HttpServletRequest request, ImplCauseDTO input) {

		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();

			// A parameter keeps its first value as the plain entry and all its values, in order,
			// as an ATO, so a=1&a=2 stores "1" and [1, 2].
			String[] values = request.getParameterValues(key);
			input.put(key, values[0]); // MAP형태로 처리 array[0]은 inputMap으로
			input.putATO(key, new ATO(new ArrayList(Arrays.asList(values))));
		}

		e = request.getAttributeNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Object value = null;
			// An ATO attribute is stored as it is, with its first element as the plain object. Any
			// other value is wrapped in a one-element ATO.
			if ((value = request.getAttribute(key)) instanceof ATO) {
				input.putATO(key, (ATO) value);
				input.putObject(key, ((ATO) value).getObject(0));
			} else {
				input.putObject(key, value);

				ATO ato = new ATO();
				ato.addObject(value);
				input.putATO(key, ato);
			}
		}

		requestMetaToSystem(request, input);
	}

	public static void requestMetaToSystem(HttpServletRequest request, ImplCauseDTO input) {
		// Referer is null when the client sent no such header.
		input.getSystem().put("Referer", request.getHeader("Referer"));
		input.getSystem().put("RequestURI", request.getRequestURI());
		input.getSystem().put("RequestURL", request.getRequestURL().toString());
		input.getSystem().put("ServerName", request.getServerName());
	}
}
