/*
 * Reads an XML request body into an Xmller, attaches it to the input DTO, hands the input DTO to
 * it, and finally copies request metadata into the input.
 */
package com.alvozo.fw.made.web.cc.ip;

import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Xmller;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.made.web.cc.common.http.HttpRequestMapper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerException;

public class IPX001CC extends WebControl // XML IN
{
    
    public IPX001CC(Class target)
    {
        super( target );
    }
    
    public void process(ImplCauseDTO input, ImplEffectDTO output,
            HttpServletRequest request, HttpServletResponse response) 
            throws FrameException, ServiceException
    {
        Xmller xmlMaker = new Xmller();
        
        try {
	        	// Parsing must come before setCommonDTO below; an IOException here is rethrown as
	        	// a FrameException carrying only a fixed message, not the cause.
	        	xmlMaker.setDocument(request.getInputStream());
        		input.setInputObject(xmlMaker);
        } catch (IOException ioe) {
            throw new FrameException("입력XML데이타 파싱에 실패했습니다.");
        }
        
        try
        {
            xmlMaker.setCommonDTO(input);
        }
        catch (TransformerException e)
        {
            throw new FrameException(e);
        }
        
        // Reached only when both steps above succeed.
        HttpRequestMapper.requestMetaToSystem(request, input);
    }
}
