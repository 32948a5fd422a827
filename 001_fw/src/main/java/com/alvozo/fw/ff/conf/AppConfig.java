/*
 * A lazily created singleton that holds application.conf entries, parsed by PropertyMapper as
 * UTF-8 into an MTO. By default the file is read from the home path's WEB-INF/conf directory. The
 * constructor loads at once, and configPath is an instance field, so setConfigPath only takes
 * effect on a later reload. After disuse, the next getInstance rebuilds from the default path.
 */
package com.alvozo.fw.ff.conf;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;

import java.util.Iterator;

public final class AppConfig {
	static AppConfig instance = null;
	MTO configMap = null;
	String configPath = null;
	
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		
		return instance;
	}
	
	public AppConfig() {
		loadConfig();
	}
	
	public final void reload() {
		loadConfig();

		EngineLog.info("[ApplicationConfig] *RELOADED*");
	}
	
	public final MTO getConfigMap() {
		return configMap;
	}
	
	public final void setConfigPath(String path) {
		configPath = path;
	}
	
	/**
	 * Because it concatenates getHomePath(), SystemInfo.setHomePath must run before the first load
	 * of the default file.
	 */
	private void loadConfig() {
		if (configPath == null) {
			configMap = PropertyMapper.generate(SystemInfo.getHomePath() + "/WEB-INF/conf/application.conf", "UTF-8");
		} else {
			configMap = PropertyMapper.generate(configPath, "UTF-8");
		}
	}
	
	public final void disuse() {
		if (instance != null) {
			if (configMap != null) {
				configMap.clear();
			}
			
			configMap = null;
		}
		
		instance = null;
		EngineLog.info("[ApplicationConfig] *DROP*");
	}

	/**
	 * Any exception, such as a map left null after disuse, yields null.
	 */
	public static String get(String key) {
		String result = null;

		try {
			result = getInstance().getConfigMap().get(key);
		} catch (Exception ex) {
			
		}

		return result;
	}

	/**
	 * When the lookup throws, dfValue is returned unchanged.
	 */
	public static String get(String key, String dfValue) {
		String result = dfValue;

		try {
			result = StringMaker.make(getInstance().getConfigMap().get(key), dfValue);
		} catch (Exception ex) {
			
		}

		return result;
	}
	
	/**
	 * Lists every entry in sorted key order, one <key:value> pair per line.
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator iterator = configMap.getSortedIterator();

		sb.append("\n[ApplicationConfig Content]\n");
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
