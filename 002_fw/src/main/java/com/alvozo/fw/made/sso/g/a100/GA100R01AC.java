/*
 * Verifies an SSO token from the token service after the same IP allow-list and id checks. The
 * token passes only when the id's key file is younger than the configured limit and decrypting the
 * token with that key gives back the id. The result is returned as the code CERT_OK, CERT_NO or
 * CERT_TIME_OVER. The key file is deleted once the check finishes, so each key serves a single
 * check.
 */
package com.alvozo.fw.made.sso.g.a100;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.crypto.sk.SymmetricKeyUtil;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.AppConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.ff.util.maker.LongMaker;
import com.alvozo.fw.made.sso.common.FederationConfig;
import com.alvozo.fw.web.session.so.CommonSession;

import java.security.Key;
import java.sql.SQLException;
import java.util.Date;

/**
 * <p><b>GA100R01AC.java - SSO용 토큰 확인  </b></p>
 *
 * <pre>
 * 프로그램 설명 : 토큰 확인
 * </pre>
 *
 */
public class GA100R01AC extends BasicService{
    
    public GA100R01AC(Class aC) throws FrameException {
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
        String ssoToken = causeDto.getDefault("DAFRAME_CERT_TOKEN");
        
        // Both parameters are needed: the id picks the key file and is also the expected plaintext
        // of the token.
        if (ssoId.equals("") || ssoToken.equals("") ){
            throw new FrameException("SSO_ID 혹은 TOKEN 파라메타 누락");
        }
        // 키 파일 경로를 벗어나는 SSO_ID는 거부
        if (ssoId.indexOf('/') >= 0 || ssoId.indexOf('\\') >= 0 || ssoId.indexOf("..") >= 0){
            throw new FrameException("SSO_ID 혹은 TOKEN 파라메타 누락");
        }
        String keyPath = new StringBuffer(String.valueOf(SystemInfo.getHomePath()))
                .append("/WEB-INF/conf/keys_sso/").append(ssoId).append(".key").toString();

        Date date = new Date();
        // The limit comes from daframe.sso.cert_time_over, with 5000 passed to LongMaker as the
        // fallback. It is compared with a difference of Date.getTime values, which are in
        // milliseconds. Example: if the key was written at time t, a request at t+3000 falls
        // inside the default window, and one at t+6000 gets CERT_TIME_OVER.
        long timeover = LongMaker.make(AppConfig.get("daframe.sso.cert_time_over"), 5000L);
        // 키 생성 후 제한시간 이내인지 체크
        if (date.getTime() - FileUtil.getTimeStamp(keyPath) < timeover){
            Key desKey = SymmetricKeyUtil.loadKey(keyPath);          
            // A token encrypted for a different id or with an older key does not decrypt to this
            // id, so it gets CERT_NO.
            if (SymmetricKeyUtil.decryptAES(desKey, ssoToken).equals(ssoId)){
                effectDto.setCode("CERT_OK");
            }else{
                effectDto.setCode("CERT_NO");
            }
        }else{
            effectDto.setCode("CERT_TIME_OVER");
        }
        // 성공 실패여부 상관없이 요청이 왔다면 우선 키를 지운다.
        FileUtil.deleteFile(keyPath);
    }

}
