package com.alvozo.fw.web.util;

import com.alvozo.fw.ff.dto.entity.ATO;

public class JsUtil {
    /**
     * Produces quoted, comma-separated items without brackets or escaping; an empty ato gives "".
     */
    public static String toArrayString(ATO ato) {
	StringBuffer buffer = new StringBuffer();
	for (int i = 0; i < ato.size(); i++) {
	    buffer.append("\"" + ato.get(i) + "\"");
	    if (i < ato.size() - 1) {
		buffer.append(",");
	    }
	}
	return buffer.toString();
    }
}
