package com.alvozo.fw.made.web.cc;

import com.alvozo.fw.arch.fmb.MasterFrame;
import com.alvozo.fw.test.FrameChain;
import com.gauce.http.GauceFilter;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Requests for the web CC tests: a command URL under context /fw, multipart bodies, Gauce requests, a chain with another CP. */
class Web {

	static final String BOUNDARY = "----wccBoundary";

	static MockHttpServletRequest request(String method, String command) {
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/fw/" + command + ".cmd");
		request.setContextPath("/fw");
		request.setRemoteAddr("127.0.0.1");
		return request;
	}

	static MockHttpServletResponse run(FrameChain chain, MockHttpServletRequest request) {
		MockHttpServletResponse response = new MockHttpServletResponse();
		chain.run(request, response);
		return response;
	}

	/** Runs the request as a Gauce request (content type application/x-gauce) through the Gauce filter of web.xml. */
	static MockHttpServletResponse gauce(FrameChain chain, MockHttpServletRequest request) throws Exception {
		request.setContentType(GauceFilter.CONTENT_TYPE);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new GauceFilter().doFilter(request, response, (req, res) -> chain.run((HttpServletRequest) req, (HttpServletResponse) res));
		return response;
	}

	/** A multipart/form-data request: parts given as name, value pairs; a value of byte[] is a file part. */
	static MockHttpServletRequest multipart(String command, Object... parts) throws Exception {
		MockHttpServletRequest request = request("POST", command);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i += 2) {
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"";
			if (parts[i + 1] instanceof byte[]) {
				head += "; filename=\"" + parts[i] + ".bin\"\r\nContent-Type: application/octet-stream";
			}
			body.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(parts[i + 1] instanceof byte[] ? (byte[]) parts[i + 1] : ((String) parts[i + 1]).getBytes(StandardCharsets.UTF_8));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
		request.setContent(body.toByteArray());
		return request;
	}

	/** The shipped chain with its CP frame replaced (the frame XML keeps CommandProcess). */
	@SuppressWarnings("unchecked")
	static FrameChain withCp(MasterFrame cp) throws Exception {
		FrameChain chain = FrameChain.web();
		Field frames = FrameChain.class.getDeclaredField("frames");
		frames.setAccessible(true);
		List<MasterFrame> list = (List<MasterFrame>) frames.get(chain);
		list.set(list.indexOf(chain.frame("CP")), cp);
		return chain;
	}
}
