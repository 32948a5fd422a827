/*
 * Wraps log4j configuration: the singleton loads the properties file at SystemInfo's fw.log.path
 * on construction and on reload, and exposes the root logger level.
 */
package com.alvozo.fw.ff.log;

import com.alvozo.fw.ff.common.SystemInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class LogManager {
	static LogManager instance = null;
	static boolean configured = false;

	public static LogManager getInstance() {
		if (instance == null) {
			instance = new LogManager();
		}
		return instance;
	}

	public LogManager() {
		LogManager.loadConfig();
		EngineLog.info("");
		EngineLog.info("[LogManager] *LOADED*");
	}

	private static void loadConfig() {
		String CONFIG_PATH = SystemInfo.getConfigPath("fw.log.path");
		PropertyConfigurator.configure(CONFIG_PATH);
		LogManager.configured = true;
	}

	public static boolean isInitSuccess() {
		return configured;
	}

	// 리로드
	public void reload() {
		LogManager.loadConfig();
		EngineLog.info("[LogManager] *RELOADED*");
	}

	// 폐기
	public void disuse() {
		// Only clears the cached singleton; the next getInstance reloads configuration, and
		// configured stays true.
		instance = null;
		EngineLog.info("[LogManager] *DROP*");
	}

	public String getRootLogLevel() {
		return Logger.getRootLogger().getLevel().toString();
	}

	public void setRooLogLevel(int lv) {
		// Level.toLevel(int) maps log4j's level numbers, e.g. 30000 to WARN, and yields DEBUG for
		// an unknown number.
		Logger.getRootLogger().setLevel(Level.toLevel(lv));
	}
}
