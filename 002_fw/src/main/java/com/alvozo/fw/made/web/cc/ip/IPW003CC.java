/*
 * Prepares an HTML form request: applies the configured charset, maps parameters into the input
 * DTO, then rejects a request identical to the session's last accepted one. Only one token per
 * session is kept, so only the previous request is compared.
 */
package com.alvozo.fw.made.web.cc.ip;

import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.made.web.cc.common.http.HttpRequestMapper;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IPW003CC extends WebControl // HTML FORM TAG
{
    
    public IPW003CC(Class target)
    {
        super( target );
    }
    
    public void process(ImplCauseDTO input, ImplEffectDTO output,
            HttpServletRequest request, HttpServletResponse response) 
            throws FrameException, ServiceException
    {
        String enCharSet = null;
        // The encoding must be set before the mapping below reads any parameter, or the container
        // decodes them with its default.
        if((enCharSet = BaseConfig.getInstance().get("fw.ip.web.charset")) != null)
        {
            try {request.setCharacterEncoding(enCharSet);} catch(UnsupportedEncodingException uee) {throw new FrameException(uee);}
        }
        
        HttpRequestMapper.execBasicMapping(request, input);
        
        String preToken = (String)request.getSession().getAttribute("CNI_SESSION_KEY_CHECK_DUP");
        debug("이전 요청 데이타 코드:" + preToken);
        
        String reqToken = StringMaker.make((request.getRequestURI() + input.getMaster().toString()).hashCode());
        debug("현재 요청 데이타 코드:" + reqToken);
        
        // On the first request the stored token is null and equals returns false; a rejected
        // repeat leaves the old token in place, so a third identical submit is rejected too.
        if(reqToken.equals(preToken))
            throw new FrameException("본 서비스는 중복 요청을 연속으로 처리하지 않습니다!");
        else
            request.getSession().setAttribute("CNI_SESSION_KEY_CHECK_DUP", reqToken);
        
    }
}
