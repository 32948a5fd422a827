/*
 * Request control for admin-tool requests that maps the request only after an access check passes.
 * The constructor loads admin.conf once into the common cache and keeps the cached MTO, whose keys
 * are the remote addresses allowed in ip mode. process applies the configured charset, then checks
 * by remote address, by a session admin key, or not at all.
 */
package com.alvozo.fw.made.web.cc.ip;

import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;
import com.alvozo.fw.made.web.cc.common.http.HttpRequestMapper;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.web.session.so.CommonSession;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IPW002CC extends WebControl {
    /**
     * Holds the map taken from the cache, which every instance shares. Here it is only read, to
     * test and label the caller's remote address.
     */
    MTO adminMap = null;
    public static String CACHE_ID = "JSP_CHK_ADM";

    // 생성자
    public IPW002CC(Class ccClass) {
        super(ccClass);

        // The file under the home path's WEB-INF/conf is parsed only while the cache has no entry,
        // so later instances reuse the first parsed map.
        if (!CommonCacheManager.getInstance().isCache(CACHE_ID)) {
            CommonCacheManager.getInstance().put(CACHE_ID,
                    PropertyMapper.generate(new StringBuffer(String.valueOf(SystemInfo.getHomePath())).append("/WEB-INF/conf/admin.conf").toString()));
        }

        adminMap = (MTO) CommonCacheManager.getInstance().get(CACHE_ID);
    }

    public void process(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException,
            ServiceException {

        String enCharSet;

        if ((enCharSet = BaseConfig.getInstance().get("fw.ip.web.charset")) != null) {
            try {
                request.setCharacterEncoding(enCharSet);
            } catch (UnsupportedEncodingException e) {
                throw new FrameException(e);
            }
        }

        // The mode defaults to "ip" when unset, and any value other than "ip" or "session" skips
        // the check.
        String accessSecurity = BaseConfig.getInstance().get("fw.admin.accessSecurity.type", "ip");
        String accessIp = request.getRemoteAddr();

        if (accessSecurity.equals("ip")) {
            // In ip mode the remote address must be a key in admin.conf, and the log shows its
            // mapped value. An unknown address ends the request with FrameException.
            if (adminMap.containsKey(accessIp)) {
                info(new StringBuffer("*ADMIN ACCESS* [").append(adminMap.get(accessIp)).append("/").append(accessIp).append("]").toString());
                HttpRequestMapper.execBasicMapping(request, input);
            } else {
                info(new StringBuffer("*ADMIN ACCESS 실패* [").append(accessIp).append("]").toString());
                throw new FrameException("ADMIN TOOL 접근이 거부되었습니다!");
            }
        } else if (accessSecurity.equals("session")) {
            CommonSession commonSession = input.getCommonSession();
            String adminKey = StringMaker.make(commonSession.getAdminKey());

            // In session mode the session's admin key must equal this fixed string.
            if (adminKey.equals("DAFRAME_CONSOLE_ADMIN")) {
                info(new StringBuffer("*ADMIN ACCESS* [").append(adminMap.get(accessIp)).append("/").append(accessIp).append("]").toString());
                HttpRequestMapper.execBasicMapping(request, input);
            } else {
                info(new StringBuffer("*ADMIN ACCESS 실패* [").append(accessIp).append("]").toString());
                // redirect the request to the fallback admin command
                CommandMeta commandMeta = CommandRepository.getInstance().get("ADM000.A04");
                if (commandMeta == null) {
                    error("SysCommandMeta 설정에 오류가 있습니다. [ADM000.A04] 항목을 설정해주세요.");
                    output.setError(true);
                    return;
                }
                info(new StringBuffer("커맨드 강제 변환 : [").append(commandMeta.getCommand()).append("]").toString());
                input.setCommand(commandMeta);
            }
        } else {
            info("*ADMIN ACCESS 성공* [NO_CHECK]");
            HttpRequestMapper.execBasicMapping(request, input);
        }
    }
}
