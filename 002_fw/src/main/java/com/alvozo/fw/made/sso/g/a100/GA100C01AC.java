/*
 * Issues an SSO token. It accepts a request only when the client IP is a key in the federation
 * site map and DAFRAME_SSO_ID is non-empty and contains no path separators. It then writes a new
 * AES key file named after the id under keys_sso and returns the id, encrypted with that key, as
 * the TOKEN_OK message. The token check service later reads, times and deletes that key file.
 */
package com.alvozo.fw.made.sso.g.a100;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.crypto.sk.SymmetricKeyUtil;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.made.sso.common.FederationConfig;
import com.alvozo.fw.web.session.so.CommonSession;

import java.security.Key;
import java.sql.SQLException;

/**
 * <p><b>GA100C01AC.java - SSO용 SSO ID 키 생성 -> 토큰을 생성해줌  </b></p>
 *
 * <pre>
 * 프로그램 설명 : 토큰 생성
 * </pre>
 *
 */
public class GA100C01AC extends BasicService{
    
    public GA100C01AC(Class aC) throws FrameException {
        super(aC);
    }

    protected void process(CauseDTO causeDto, EffectDTO effectDto) throws FrameException, ServiceException, SQLException {
        CommonSession commonSession = causeDto.getCommonSession();
        
        String guestIP = commonSession.getUserIp();
        
        info(new StringBuffer("요청_IP [").append(guestIP).append("]").toString());
        
        // 해당 IP가 허용되었는지 체크
        if (!FederationConfig.getSiteMap().containsKey(guestIP)){
            throw new FrameException("인증되지 않은 곳에서 접근");
        }
        
        info(new StringBuffer("요청_IP [").append(guestIP).append("] 인증요청 허용").toString());
        
        String ssoId = causeDto.getDefault("DAFRAME_SSO_ID");
        // The id becomes part of the key file name, so an empty id is refused before any path is
        // built.
        if (ssoId.equals("")){
            throw new FrameException("SSO_ID 파라메타 에러");
        }
        // 키 파일 경로를 벗어나는 SSO_ID는 거부
        if (ssoId.indexOf('/') >= 0 || ssoId.indexOf('\\') >= 0 || ssoId.indexOf("..") >= 0){
            throw new FrameException("SSO_ID 파라메타 에러");
        }
        // For id abc the path is <home>/WEB-INF/conf/keys_sso/abc.key; the token check service
        // builds the same path, so both formats must stay the same.
        String keyPath = new StringBuffer(String.valueOf(SystemInfo.getHomePath()))
                        .append("/WEB-INF/conf/keys_sso/").append(ssoId).append(".key").toString();
        
        SymmetricKeyUtil.generateKeyAES(keyPath);
        
        // The key is written to the file first and then read back from it, so the token is
        // encrypted with exactly the bytes the check service will load from that path.
        Key desKey = SymmetricKeyUtil.loadKey(keyPath);
        String ssoToken = null;
        ssoToken = SymmetricKeyUtil.encryptAES(desKey, ssoId); 
        debug("SSO_TOKEN generated");
        effectDto.setMessage("TOKEN_OK", ssoToken);
    }

}
