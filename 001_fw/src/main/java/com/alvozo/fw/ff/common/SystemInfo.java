/*
 * Holds process-wide runtime facts and settings. JVM and OS system properties are read once, when
 * the class initializes, into constants. Host address, host name and heap figures are computed
 * fresh on each call. Static fields are set by other code at startup, and getConfigPath joins
 * BaseConfig values with the home path. Because of that join, setHomePath has to run before
 * relative config paths are resolved or BaseConfig loads its default file.
 */
package com.alvozo.fw.ff.common;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.util.NumUtil;
import com.alvozo.fw.ff.util.etc.PathUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SystemInfo {

	/*
	 * System Basic Information
	 */
	public static final String FILE_SEPARATOR = getSystemProperty("file.separator");

	/**
	 * Each constant is read only once, during class initialization, so later changes to the
	 * property are not seen. A property that is absent or blocked by a security manager leaves its
	 * constant null.
	 */
	public static final String JAVA_CLASS_PATH = getSystemProperty("java.class.path");

	public static final String JAVA_CLASS_VERSION = getSystemProperty("java.class.version");

	public static final String JAVA_COMPILER = getSystemProperty("java.compiler");

	public static final String JAVA_ENDORSED_DIRS = getSystemProperty("java.endorsed.dirs");

	public static final String JAVA_EXT_DIRS = getSystemProperty("java.ext.dirs");

	public static final String JAVA_HOME = getSystemProperty("java.home");

	public static final String JAVA_IO_TMPDIR = getSystemProperty("java.io.tmpdir");

	public static final String JAVA_LIBRARY_PATH = getSystemProperty("java.library.path");

	public static final String JAVA_RUNTIME_NAME = getSystemProperty("java.runtime.name");

	public static final String JAVA_RUNTIME_VERSION = getSystemProperty("java.runtime.version");

	public static final String JAVA_SPECIFICATION_NAME = getSystemProperty("java.specification.name");

	public static final String JAVA_SPECIFICATION_VENDOR = getSystemProperty("java.specification.vendor");

	public static final String JAVA_SPECIFICATION_VERSION = getSystemProperty("java.specification.version");

	public static final String JAVA_VENDOR = getSystemProperty("java.vendor");

	public static final String JAVA_VENDOR_URL = getSystemProperty("java.vendor.url");

	public static final String JAVA_VERSION = getSystemProperty("java.version");

	public static final String JAVA_VM_INFO = getSystemProperty("java.vm.info");

	public static final String JAVA_VM_NAME = getSystemProperty("java.vm.name");

	public static final String JAVA_VM_SPECIFICATION_NAME = getSystemProperty("java.vm.specification.name");

	public static final String JAVA_VM_SPECIFICATION_VENDOR = getSystemProperty("java.vm.specification.vendor");

	public static final String JAVA_VM_SPECIFICATION_VERSION = getSystemProperty("java.vm.specification.version");

	public static final String JAVA_VM_VENDOR = getSystemProperty("java.vm.vendor");

	public static final String JAVA_VM_VERSION = getSystemProperty("java.vm.version");

	public static final String LINE_SEPARATOR = getSystemProperty("line.separator");

	public static final String OS_ARCH = getSystemProperty("os.arch");

	public static final String OS_NAME = getSystemProperty("os.name");

	public static final String OS_VERSION = getSystemProperty("os.version");

	public static final String PATH_SEPARATOR = getSystemProperty("path.separator");

	/**
	 * Falls back to user.region only when user.country is null, so getSystemProperty may run up to
	 * three times here.
	 */
	public static final String USER_COUNTRY = getSystemProperty("user.country") == null ? getSystemProperty("user.region") : getSystemProperty("user.country");

	public static final String USER_DIR = getSystemProperty("user.dir");


	public static final String USER_HOME = getSystemProperty("user.home");

	public static final String USER_LANGUAGE = getSystemProperty("user.language");

	public static final String USER_NAME = getSystemProperty("user.name");

	public static final String USER_TIMEZONE = getSystemProperty("user.timezone");


	/**
	 * restartTime and homePath stay null until their setters run, so getHomePath returns null
	 * before setHomePath. hotDeployTime starts as "NONE".
	 */
	private static String restartTime = null;
	private static String hotDeployTime = "NONE";
	private static String homePath = null;
	private static String contextPath = null;
	private static String licenseInfo = "*정보확인불가*";
	
	/**
	 * Turns a SecurityException into null, so a denied read cannot make the static initializers
	 * above fail.
	 */
	private static String getSystemProperty(String property) {
	
		try {
			return System.getProperty(property);
		} catch (SecurityException ex) {
			return null;
		}
	}
	
	/**
	 * Resolves the local host on every call. A lookup failure returns the marker "*UNKNOWN*"
	 * instead of throwing.
	 */
	public static String getSystemIP() {
		String ipStr = null;
		
		try {
			InetAddress inet = InetAddress.getLocalHost();
			ipStr = inet.getHostAddress();
		} catch (UnknownHostException e) {
			ipStr = "*UNKNOWN*";
		}
		
		return ipStr;
	}
	
	/**
	 * Same lookup as getSystemIP but returns the host name, with the same "*UNKNOWN*" marker on
	 * failure.
	 */
	public static String getSystemHostName() {
		String hostStr = null;
		
		try {
			InetAddress inet = InetAddress.getLocalHost();
			hostStr = inet.getHostName();
		} catch (UnknownHostException e) {
			hostStr = "*UNKNOWN*";
		}
		
		return hostStr;
	}
	
	/**
	 * The stored value goes through PathUtil.addFileSeparator, but the CNI.HOME system property
	 * receives the argument exactly as passed.
	 */
	public static void setHomePath(String homePath) {
		SystemInfo.homePath = PathUtil.addFileSeparator(homePath);
		System.setProperty("CNI.HOME", homePath);
	}
	
	public static String getHomePath() {
		return homePath;
	}
	
	public static void setContextPath(String contextPath) {
		SystemInfo.contextPath = contextPath;
	}
	
	public static String getContextPath() {
		return contextPath;
	}

	/**
	 * Reads fw.default.error.url from BaseConfig, so the result is null when that key is missing.
	 */
	public static String getErrPage() {
		return BaseConfig.getInstance().get("fw.default.error.url");
	}
	
	/**
	 * fw.core.path.type defaults to "absolute", and in that mode the configured value is returned
	 * unchanged. Any other type prepends getHomePath() by plain concatenation. For example, with
	 * home "/app/" and a value of "WEB-INF/conf/", the result is "/app/WEB-INF/conf/".
	 */
	public static String getConfigPath(String confStr) {
		// /WEB-INF/conf/
		if (BaseConfig.getInstance().get("fw.core.path.type", "absolute").equalsIgnoreCase("absolute")) {
			return BaseConfig.getInstance().get(confStr);
		} else {
			return getHomePath() + BaseConfig.getInstance().get(confStr);
		}
	}
	
	/**
	 * A fixed string in the code, not read from configuration.
	 */
	public static String getVersion() {
		return "2.0.21";
	}
	
	public static String getLastUpdate() {
		return "2014-12-01";
	}
	
	public static String getLicenseInfo() {
		return licenseInfo;
	}
	
	/**
	 * Replaces the initial marker text that getLicenseInfo returns until this is called.
	 */
	public static void setLicenseInfo(String info) {
		licenseInfo = info;
	}
	
	/**
	 * Used heap is total minus free, divided by 1024 twice to give megabytes. For example, a 256
	 * MB total with 64 MB free gives 192.
	 */
	public static String getUseHeapMemory() {
		double curMem = (double) Runtime.getRuntime().totalMemory();
		double freeMem = (double) Runtime.getRuntime().freeMemory();

		double useMem = curMem - freeMem;
		double convMem = useMem / 1024 / 1024;
		
		return NumUtil.format(convMem);
	}
	
	/**
	 * The ratio is taken against totalMemory, the heap currently committed, not against maxMemory.
	 * For example, 192 MB used of 256 MB gives 75. The two Runtime reads are separate calls, so
	 * they can come from slightly different moments.
	 */
	public static String getUseHeapMemoryRatio() {
		double curMem = (double) Runtime.getRuntime().totalMemory();
		double freeMem = (double) Runtime.getRuntime().freeMemory();

		double useMem = curMem - freeMem;
		double percent = (useMem / curMem) * 100;

		return NumUtil.format(percent);
	}
	
	/**
	 * Free heap in megabytes, using the same double division by 1024 as getUseHeapMemory.
	 */
	public static String getFreeHeapMemory() {
		double freeMem = (double) Runtime.getRuntime().freeMemory();
		double convMem = freeMem / 1024 / 1024;
		
		return NumUtil.format(convMem);
	}
	
	/**
	 * Free share of the committed heap. Sampled at the same moment, this and getUseHeapMemoryRatio
	 * add up to 100.
	 */
	public static String getFreeHeapMemoryRatio() {
		double curMem = (double) Runtime.getRuntime().totalMemory();
		double freeMem = (double) Runtime.getRuntime().freeMemory();
		
		double percent = (freeMem / curMem) * 100;
		
		return NumUtil.format(percent);
	}

	/**
	 * Restart and hot-deploy times are opaque strings chosen by whoever calls the setters; nothing
	 * here parses them.
	 */
	public static String getRestartTime() {
		return restartTime;
	}

	public static void setRestartTime(String restartTime) {
		SystemInfo.restartTime = restartTime;
	}

	public static String getHotDeployTime() {
		return hotDeployTime;
	}

	public static void setHotDeployTime(String hotDeployTime) {
		SystemInfo.hotDeployTime = hotDeployTime;
	}
	
}
