/*
 * Sets up the Velocity engine for the Tactics query files and records in a static flag whether
 * setup succeeded, so other code can check it through isInit.
 */
package com.alvozo.fw.db.cdq.tactics.query;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.StrUtil;

import java.util.Properties;

import org.apache.velocity.app.Velocity;

public class TacticsTemplate {
	/**
	 * This is a boxed Boolean that isInit unboxes. It stays false until an init call completes.
	 */
	private static Boolean initialized = false;
	
	/**
	 * 템플릿을 초기화한다.
	 * 
	 * @throws FrameException
	 */
	public static void init() throws FrameException {
		Properties lProps = new Properties();
		String templatePath = BaseConfig.getInstance().get("fw.cdq.tactics.path");
		EngineLog.info("Tactics를 초기화합니다. [Tactics 쿼리파일 홈디렉토리:" + templatePath + "]");
		// Only the BaseConfig value is checked here. The path actually given to Velocity below
		// comes from SystemInfo.getConfigPath for the same key.
		if (StrUtil.isEmpty(templatePath)) {
			initialized = false;
			EngineLog.fatal("framework.conf에 Tactics 쿼리파일 홈디렉토리를 설정하세요. (fw.cdq.tactics.path)");
			// The exception is thrown without a message, so the reason appears only in the fatal
			// log line above.
			throw new FrameException();
		}
		lProps.setProperty("resource.loader", "file");
		lProps.setProperty("file.resource.loader.path", SystemInfo.getConfigPath("fw.cdq.tactics.path"));
		lProps.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
		try {
			Velocity.init(lProps);
			initialized = true;
		} catch (Exception e) {
			initialized = false;
			EngineLog.fatal("Tactics 초기화에 실패하였습니다.");
			throw new FrameException(e);
		} 
	}
	
	
	public static boolean isInit() {
		return initialized;
	}
}
