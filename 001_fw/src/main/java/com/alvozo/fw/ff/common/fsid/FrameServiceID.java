/*
 * Builds IDs of the form prefix:date-sequence. init creates the prefix once, from the host address
 * passed through StrUtil.rightGetOff, a colon, and four random capital letters, and it resets the
 * sequence to 1. getId before init puts "null" in place of the prefix.
 */
package com.alvozo.fw.ff.common.fsid;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.gen.RandomString;

public class FrameServiceID {
	
	private static String idPrefix = null;
	private static long sequence = 0;
	private static boolean initialized = false;
	
	public static void init() {
		idPrefix = StrUtil.rightGetOff(SystemInfo.getSystemIP(), ".", false);
		idPrefix += ":" + RandomString.random(4, "ABCDEFGHIJHLMNOPQRSTUVWXYZ");
		sequence = 1;
		initialized = true;
	}
	
	/**
	 * synchronized, so concurrent callers get distinct sequence numbers. The counter keeps
	 * climbing across date changes.
	 */
	public static synchronized String getId() {
		StringBuffer fsid = new StringBuffer();
		
		fsid.append(idPrefix);
		fsid.append(":");
		fsid.append(DateUtil.getToday());
		fsid.append("-");
		fsid.append(sequence);
		
		sequence++;
		
		return fsid.toString();
	}
	
	public static boolean isInit() {
		return initialized;
	}
}
