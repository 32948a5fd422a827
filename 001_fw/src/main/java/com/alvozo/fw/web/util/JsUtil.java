package com.alvozo.fw.web.util;

import com.alvozo.fw.ff.dto.entity.ATO;

public class JsUtil {
    /**
     * Produces quoted, comma-separated items without brackets; backslashes and double quotes in an item
     * are escaped. An empty ato gives "".
     */
    public static String toArrayString(ATO ato) {
	StringBuffer buffer = new StringBuffer();
	for (int i = 0; i < ato.size(); i++) {
	    buffer.append("\"" + String.valueOf(ato.get(i)).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
	    if (i < ato.size() - 1) {
		buffer.append(",");
	    }
	}
	return buffer.toString();
    }
}
