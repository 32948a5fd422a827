/*
 * Base class for JSP pages. The container calls service, which first sets no-cache headers when
 * the config flag fw.archJsp.noCache is true (default false), then hands off to the subclass's
 * _jspService. jspInit stores a class loader from CustomClassLoader, and getClassLoader falls back
 * to the page class's own loader when none was stored. The helpers read the CauseDTO and EffectDTO
 * that are stored as request attributes.
 */
package com.alvozo.fw.arch;

import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonJspLog;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

public abstract class ArchJsp extends CommonJspLog implements HttpJspPage  {

	private ClassLoader loader;

	public ArchJsp(){
		super(ArchJsp.class);
	}
	
	public abstract void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException;

	public void jspDestroy() {
		
	}

	public void jspInit() {
		try {
			// If getLoader throws, the stack trace is printed and loader stays null, so
			// getClassLoader uses the page class's loader.
			setLoader(CustomClassLoader.getLoader());
		} catch (FrameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Being final, subclasses cannot skip the no-cache check, which reads the config on every
	 * request.
	 */
	public final void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		if(response != null 
				&& BaseConfig.getInstance().getBoolean("fw.archJsp.noCache", false)) {
			setNoCache(response);
		}
		
		_jspService(request, response);
	}

	final void setLoader(ClassLoader ccl) {
		loader = ccl;
	}

	protected ClassLoader getClassLoader() {
		
		if( loader == null ) {
			return this.getClass().getClassLoader();
		}
		return loader;
	}

	/**
	 * getCauseDTO<br>
	 * : 입력정보를 담은 CauseDTO를 얻는다.<br>
	 * - Attrib Key (CNI.SERVELT.CONTEXT.CAUSEDTO)<br>
	 * <br>
	 *
	 * @param request
	 * @return
	 */
	protected CauseDTO getCauseDTO(HttpServletRequest request){
		CauseDTO input = null;
		input = (CauseDTO)request.getAttribute("CNI.SERVELT.CONTEXT.CAUSEDTO");
		return input; 
	}

	/**
	 * getEffectDTO<br>
	 * : 처리결과 정보를 담은 EffectDTO를 얻는다.<br>
	 * - Attrib Key (CNI.SERVELT.CONTEXT.EFFECTDTO)<br> 
	 *  
	 * <br>
	 *
	 * @param request
	 * @return
	 */
	protected EffectDTO getEffectDTO(HttpServletRequest request){
		EffectDTO output = null;
		output = (EffectDTO)request.getAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO");
		return output;
	}
	
	
	/**
	 * getResultCode<br>
	 * <br>
	 *
	 * @param request
	 * @return
	 */
	protected String getResultCode(HttpServletRequest request){
		
		EffectDTO output = (EffectDTO)request.getAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO");
		String code = "";
		// With no EffectDTO attribute the method returns "" instead of failing with a
		// NullPointerException.
		if( output == null ){
			return code;
		}
		code = output.getCode();
		return code;
	}
	
	/**
	 * getResultMessage<br>
	 * <br>
	 *
	 * @param request
	 * @return
	 * @throws FrameException
	 */
	protected String getResultMessage(HttpServletRequest request) throws FrameException{
		
		EffectDTO output = (EffectDTO)request.getAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO");
		String msg = "";
		if( output == null ){
			return msg;
		}
		msg = output.getMessage();
		return msg;
	}
	
	
	protected void setNoCache(HttpServletResponse response) {
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		// A date value of 0 is the 1970 epoch, so caches treat the response as already expired.
		response.setDateHeader("Expires",0);
	}
	
	
}
