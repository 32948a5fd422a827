package com.alvozo.fw.arch.fmb;

import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web FMB
 */
public abstract class WebFrame extends MasterFrame {
	
	/**
	 * Web FrameMasterBean<br>
	 * 
	 * @param name FMB's name
	 */
	public WebFrame(String name){
		// Subclasses implement execute, which gets the framework DTOs together with the servlet
		// request and response. The name goes to MasterFrame for logging and does not set the name
		// field.
		super(name);
	}
	
    /**
     * Execute Web Trans<br>
     * <br>
     * @param input  request frame(Input)
     * @param output response frame(Output)
     * @param request
     * @param response
     * @throws FrameException
     */
    public abstract void execute(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException;
	
}
