/*
 * Reads the SSO federation properties file under the home path on the first call, stores the
 * resulting map in the shared cache under FEDERATION_CONFIG_KEY, and answers later calls from the
 * cache; the SSO services test the client IP against this map's keys.
 */
package com.alvozo.fw.made.sso.common;

import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;

public class FederationConfig{

    static String CACHE_KEY = "FEDERATION_CONFIG_KEY";

    public static MTO getSiteMap(){
        if (!CommonCacheManager.getInstance().isCache(CACHE_KEY)){
            MTO sm = PropertyMapper.generate(new StringBuffer(String.valueOf(SystemInfo.getHomePath()))
            .append("/WEB-INF/conf/prop/sso_federation.properties").toString());
            CommonCacheManager.getInstance().put(CACHE_KEY, sm);
        }
        return (MTO) CommonCacheManager.getInstance().get(CACHE_KEY);
    }
}
