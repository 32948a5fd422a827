package com.alvozo.fw.meta.msg;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;

import java.util.StringTokenizer;
import java.util.regex.Matcher;

/**
 *----------------------------------------------------------------------------------
 *	@Title         : 메시지 메타 데이터 Repository(기본 싱글톤)
 *	@Description   : 메시지 코드에 대한 메시지 매핑.
 *----------------------------------------------------------------------------------
**/
public class MessageRepository {
    /**
     * Single shared instance, created by the first getInstance. disuse clears it, so the next call
     * loads again.
     */
    private static MessageRepository instance = null;
    //메타 로딩 데이터
    private MTO metaMap = null;

    public static MessageRepository getInstance() throws FrameException {
        if (instance == null) instance = new MessageRepository();

        return instance;
    }

    public MessageRepository() throws FrameException {

        this.loadMessages();
        EngineLog.info("[MessageRepository] *LOADED*");
    }

    public void reload() throws FrameException {
        this.loadMessages();
        EngineLog.info("[MessageRepository] *RELOADED*");
    }

    //실제 부하 유발
    private void loadMessages() throws FrameException {
        // The whole map is replaced on each load. The file charset defaults to UTF-8.
        metaMap = PropertyMapper.generate(SystemInfo.getConfigPath("fw.msg.path"), BaseConfig.getInstance().get("fw.msg.charset", "UTF-8"));
    }

    public void disuse() {

        if (instance != null) {
            if (metaMap != null) metaMap.clear();
            metaMap = null;
        }

        instance = null;
        EngineLog.info("[MessageRepository] *DROP*");
    }

    public String get(String key) {
        return metaMap.get(key);
    }

    public void put(String key, String value) {
        if (key != null) metaMap.put(key, value);
    }

    //메시지의 %1, %2 ... 를 '|' 로 구분된 파라미터로 치환
    public String getMessage(String code, String paramStr) {
        String result = metaMap.get(code);

        try {
            // An unknown code returns paramStr itself as the message. Null params return the
            // template unchanged.
            if (result == null) return paramStr;
            if (paramStr == null) return result;

            StringTokenizer tokenizer = new StringTokenizer(paramStr, "|");
            int i = 1;
            String token = null;

            while (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                // Placeholders are numbered by token position from 1, e.g. "%1 of %2" with "3|5"
                // gives "3 of 5". StringTokenizer skips empty tokens, so "a||b" fills only %1 and
                // %2. A placeholder followed by a digit is another one (%1 is not taken from %10).
                result = result.replaceAll(new StringBuilder("%").append(i).append("(?![0-9])").toString(), Matcher.quoteReplacement(token));
                i++;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the raw paramStr is returned.
            result = paramStr;
        }

        return result;
    }

    public MTO getMetaMap() {
        return metaMap;
    }

    public void setMetaMap(MTO metaMap) {
        this.metaMap = metaMap;
    }
}
