package com.alvozo.fw.web.was;

import com.alvozo.fw.arch.smb.cc.CommonControl;
import com.alvozo.fw.db.core.dbcp.DataSourceManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.AppConfig;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.log.LogManager;
import com.alvozo.fw.ff.stat.HistoryRepository;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.etc.PathUtil;
import com.alvozo.fw.meta.msg.MessageRepository;
import com.alvozo.fw.vms.app.VmsServiceStarter;
import com.alvozo.fw.web.core.WebFrameWorker;

import java.util.Date;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * 프레임워크 런타임 유틸리티 클래스로 내부적으로 사용되는 모듈임 <br>
 * <br>
 * 프레임워크의 부팅 및 종료시에 사용된다. <br>
 * <br>
 * 서버 레벨의 리스너로 Context 초기화시 프레임워크를 기동하고 Context 종료시 프레임워크를 종료한다.
 */
public class ServiceStarter implements ServletContextListener {

	/**
	 * Static so that shutdown() stops the VMS framework only if startup() enabled it. It is
	 * written only by startup().
	 */
	static boolean vmsFrameEnabled = false;
	
	public ServiceStarter()
	{
	}

	/**
	 *	<br>
	 * Servlet Context 가 초기화 될 때 호출되고 Context 의 실제 경로를 구한다.<br>
	 * 프레임워크 환경변수상에 홈 경로와 Context 명이 설정되어 있지 않은 경우에만 셋팅해 놓는다.<br>
	 */
	public void contextInitialized(ServletContextEvent event) {
		// Values already set in SystemInfo take precedence over those from the servlet context.
		if (SystemInfo.getHomePath() == null) {
			String homePath = event.getServletContext().getRealPath("");
			SystemInfo.setHomePath(homePath);
		}
		if (SystemInfo.getContextPath() == null) {
			SystemInfo.setContextPath(event.getServletContext().getServletContextName());
		}
		
		// 앱 런칭
		startup();
	}

	public void contextDestroyed(ServletContextEvent event) {
		// Fills the paths in case startup never ran, so the shutdown log has them; here the home
		// path also gets a trailing separator.
		if (SystemInfo.getHomePath() == null) {
			String homePath = event.getServletContext().getRealPath("");
			homePath = PathUtil.addFileSeparator(homePath);
			SystemInfo.setHomePath(homePath);
		}
		if (SystemInfo.getContextPath() == null) {
			SystemInfo.setContextPath(event.getServletContext().getServletContextName());
		}
		
		// 앱 shutdown
		shutdown();
	}

	/**
	 * 프레임워크의 초기 부팅(initialize) 시에 필요한 선언 및 초기화를 수행한다. <br>
	 * <br>
	 * 초기화 중 에러가 발생하면 에러 로그를 남기고 -1을 반환한다.<br>
	 * <br> 
	 * @return 프레임워크 초기화 오류 여부 (0:성공, -1:실패)
	 */
	public static int startup() {
		// contextInitialized ignores this value, so a failed startup does not stop the context
		// from deploying.
		int state = 0;
		try {
			// 기본 설정 셋팅
			BaseConfig.getInstance();
			
			// 로그 메니저
			LogManager.getInstance();
			
			// 프레임하단에서 참조하는 모든 DB 커넥션을 프레임워크의 메모리풀을 통해서 사용하기 위해 initialize 해줘야함
			boolean isUseVmsDbcp = BaseConfig.getInstance().getBoolean("fw.core.isUseVmsDataSource", false);
			// This has to come after BaseConfig and LogManager, because it reads configuration and
			// logs.
			if (isUseVmsDbcp) {
				DataSourceManager.getInstance().init();
			}
			
			EngineLog.fatal("■■■■■■■■■■■■ CNI Framework [WEB] ServiceStarter INITIALIZE ■■■■■■■■■■■■");
			
			// 메세지 레파지토리
			MessageRepository.getInstance();
			
			// 히스토리 레파지토리 정리
			HistoryRepository.getInstance().clear();
			
			// 시스템 정보 출력
			EngineLog.fatal("■■■■■■■■■■■■ * Framework Ver. : 2.0.21 (Copyright 2007-2015 by Example Corp All Rights Reserved)");
			EngineLog.fatal("■■■■■■■■■■■■ * Framework HOME : " + SystemInfo.getHomePath());
			EngineLog.fatal("■■■■■■■■■■■■ * Context Name   : " + SystemInfo.getContextPath());
			EngineLog.fatal("■■■■■■■■■■■■ * Log Level      : " + Logger.getRootLogger().getLevel());

			// WEB 프레임아키텍쳐 초기화
			WebFrameWorker frameWorker = WebFrameWorker.getInstance();
			// The web framework is initialized before the VMS framework and the application
			// starter, so both can rely on it.
			frameWorker.init();
			
			// 정상 부팅에 대한 알림 로그 출력
			EngineLog.fatal("■■■■■■■■■■■■ CNI Framework [WEB] ServiceStarter COMPLETE ! ■■■■■■■■■■■■");
			
			// VMS 프레임워크 동시 기동 (종료시에도 함께 종료)
			vmsFrameEnabled = BaseConfig.getInstance().getBoolean("fw.core.webFrameWithVmsFrame", false);
			if (vmsFrameEnabled) {
				// A failure here reaches the outer catch: the result is -1 and the restart time is
				// not recorded.
				VmsServiceStarter.startup(false);
			}
			
			// WebApplication Starter 클래스 지정
			String appStarter = BaseConfig.getInstance().get("fw.extra.webApplicationStarter");
			if (!StrUtil.isEmpty(appStarter)) {
				// A bad class name or a class that is not a CommonControl fails startup. Errors
				// from process() are only logged.
				CommonControl runner = (CommonControl) ObjectLoader.createForCommonLog(appStarter, CustomClassLoader.getLoader());
				EngineLog.fatal("■■■■■■■■■■■■ Application Starter 실행 [CLASS:" + appStarter + "]");
				try {
					runner.process();
				} catch (Exception e) {
					EngineLog.fatal(e);
				}
			}
			
			// 재기동 시간 설정
			SystemInfo.setRestartTime( DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss") );
		} catch (Exception e) {
			EngineLog.error("CNI Framework [WEB] ServiceStarter initialize ERROR : 에러 내용 확인 후 시스템을 재가동하십시요 :", e);
			state = -1;
		}
		
		return state;
	}

	/**
	 * WEB 프레임워크 종료<br>
	 * <br>
	 * 서버 종료시에 프레임워크 하단의 연결된 자원들을 정리한다.<br>
	 * 종료 전에 History 로그를 저장하고, 마지막에는 항상 로그 메니저와 로그 Appender 를 정리한다.<br>
	 *  <br>
	 * @return 프레임워크 종료 오류 여부 (0:성공, -1:실패)
	 */
	public static int shutdown() {
		int state = 0;
		try {
			EngineLog.fatal("■■■■■■■■■■■■ CNI Framework [WEB] Shutdown START     ■■■■■■■■■■■■");
			
			// 히스토리 로그 남기기
			HistoryRepository.getInstance().saveHistoryLog();
			
			// frameWorker 종료
			WebFrameWorker.getInstance().disuse();
			
			// msgRepository 종료
			MessageRepository.getInstance().disuse();
			
			// Application Config 종료
			AppConfig.getInstance().disuse();
			
			// Base Config 종료
			BaseConfig.getInstance().disuse();
			
			// 정상 종료에 대한 알림 로그 출력
			EngineLog.fatal("■■■■■■■■■■■■ CNI Framework [WEB] Shutdown COMPLETE! ■■■■■■■■■■■■");
			
			// Skipped if an earlier shutdown step throws.
			if (vmsFrameEnabled) {
				VmsServiceStarter.shutdown();
			}
		} catch (Exception e) {
			EngineLog.error("CNI Framework [WEB] ServiceStarter Destory ERROR : 에러 내용 확인 후 시스템을 재가동하십시요." , e);
			state = -1;
		} finally {
			// 로그 메니져 종료
			LogManager.getInstance().disuse();
			// Runs even when shutdown fails. Any log call after this point has no appender to
			// write to.
			Logger.getRootLogger().removeAllAppenders();
		}
		
		return state;
	}
}
