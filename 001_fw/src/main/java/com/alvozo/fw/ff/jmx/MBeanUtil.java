/*
 * Renders each listed MBean's action result as HTML, last list entry first, separated by <br>.
 */
package com.alvozo.fw.ff.jmx;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.web.util.HtmlUtil;

import java.util.ArrayList;

public class MBeanUtil {
	public static String getInfoWebStyle() throws FrameException {
		StringBuffer mbeanInfoList = new StringBuffer();
		Object info = null;
		ArrayList mbeanList = MBeanManager.getMBeanList();
		for (int i = mbeanList.size() - 1; i >= 0; i--) {
			// Passes one null argument; each MBean needs action(java.lang.Object) returning a
			// String, or the cast below fails.
			info = MBeanManager.invoke((String) mbeanList.get(i), "action", new Object[1], new String[] { "java.lang.Object" });
			mbeanInfoList.append(HtmlUtil.convertCRtoBR((String) info));
			mbeanInfoList.append("<br>");
		}
		return mbeanInfoList.toString();
	}
}
