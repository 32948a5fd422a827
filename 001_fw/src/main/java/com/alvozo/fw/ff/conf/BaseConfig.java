/*
 * A lazily created singleton for framework.conf, loaded the same way as AppConfig. Here configPath
 * is static, so it can be set before the first getInstance and survives disuse. Each load also
 * sets the static devMode from fw.mode and marks the class online. The typed getters swallow every
 * exception and return the default, so a missing map, a missing key and an unparsable value look
 * the same to callers. SystemInfo and CustomClassLoader read their settings from here.
 */
package com.alvozo.fw.ff.conf;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;

import java.util.Iterator;

public final class BaseConfig {
	static BaseConfig instance = null;
	MTO configMap = null;
	
	public final MTO getConfigMap() {
		return configMap;
	}

	/**
	 * 개발 / 운영모드 설정 변수 <br>
	 * 개발모드일 경우는 true, 운영모드일 경우는 false<br>
	 */
	static boolean devMode = true;
	
	/**
	 * BaseConfig 초기화 완료 여부
	 */
	static boolean online = false;

	/**
	 * CONFIG 경로를 직접 지정하고 싶은 경우 초기화 전에 사용 함.
	 */
	static String configPath = null;

	public static boolean isOnline() {
		return online;
	}
	
	public static BaseConfig getInstance() {
		if (instance == null) {
			instance = new BaseConfig();
		}
		
		return instance;
	}
	
	public BaseConfig() {
		loadConfig();
	}
	
	public final void reload() {
		loadConfig();

		EngineLog.info("[BaseConfig] *RELOADED*");
	}
	
	/**
	 * 개발모드 여부 전달<br>
	 */
	public static boolean isDevMode() {
		return devMode;
	}
	
	/**
	 * 운영모드 여부 전달<br>
	 */
	public static boolean isOprMode() {
		if (devMode) {
			return false;
		} else {
			return true;
		}
	}

	public static void setConfigPath(String path) {
		configPath = path;
	}

	/**
	 * The map is assigned before devMode is computed because get reads configMap. A missing
	 * fw.mode becomes "", which compares false and selects operation mode.
	 */
	private void loadConfig() {
		if (configPath == null) {
			configMap = PropertyMapper.generate(SystemInfo.getHomePath() + "/WEB-INF/conf/framework.conf", "UTF-8");
		} else {
			configMap = PropertyMapper.generate(configPath, "UTF-8");
		}

		devMode = get("fw.mode", "").equalsIgnoreCase("development");
		online = true;
	}
	
	/**
	 * Drops the map and the singleton but leaves devMode, online and the static configPath as they
	 * were.
	 */
	public final void disuse() {
		if (instance != null) {
			if (configMap != null) {
				configMap.clear();
			}
			
			configMap = null;
		}
		
		instance = null;
		EngineLog.info("[BaseConfig] *DROP*");
	}
	
	/**
	 * Returns null for a missing key and also when configMap is null, because the exception is
	 * swallowed.
	 */
	public final String get(String key) {
		String result = null;
		
		try {
			result = configMap.get(key);
		} catch (Exception ex) {
			
		}
		
		return result;
	}

	public final String get(String key, String dfValue) {
		String result = dfValue;
		
		try {
			result = StringMaker.make(configMap.get(key), dfValue);
		} catch (Exception ex) {
			
		}
		
		return result;
	}
	
	/**
	 * For example, "12" gives 12, while "12a" or a missing key gives dfValue, since parseInt
	 * throws on both and the exception is caught.
	 */
	public final int getInt(String key, int dfValue) {
		int result = dfValue;
		
		try {
			result = Integer.parseInt(configMap.get(key));
		} catch (Exception ex) {
			
		}
		
		return result;
	}
	
	/**
	 * Takes the first character. An empty or missing value throws inside the try, so dfValue is
	 * returned.
	 */
	public final char getChar(String key, char dfValue) {
		char result = dfValue;
		
		try {
			result = configMap.get(key).charAt(0);
		} catch (Exception ex) {
			
		}
		
		return result;
	}
	
	/**
	 * A present value other than "true" (any case) reads as false; a missing key gives dfValue.
	 */
	public final boolean getBoolean(String key, boolean dfValue) {
		boolean result = dfValue;
		
		try {
			String value = configMap.get(key);
			if (value != null) {
				result = Boolean.valueOf(value);
			}
		} catch (Exception ex) {
			
		}
		
		return result;
	}
	
	/**
	 * Same sorted <key:value> listing as AppConfig.toString, under a BaseConfig header.
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator iterator = configMap.getSortedIterator();

		sb.append("\n[BaseConfig Content]\n");
		sb.append("[");
		
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Object obj = configMap.getObject(key);

			sb.append("<" + key + ":" + obj + ">\n");
		}

		sb.append("]");
		
		return sb.toString();
	}
	
}
