/*
 * Brings the VMS framework up and down through static calls. startup resolves the home path, then
 * loads config, logging, messages, an optional data source and the VmsFrameWorker in that order;
 * shutdown releases the worker, messages and configs, and logging last. Both return 0 on success
 * and -1 on any failure, which is logged rather than thrown.
 */
package com.alvozo.fw.vms.app;

import com.alvozo.fw.db.core.dbcp.DataSourceManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.AppConfig;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.log.LogManager;
import com.alvozo.fw.meta.msg.MessageRepository;
import com.alvozo.fw.vms.core.VmsFrameWorker;

import org.apache.log4j.Logger;

public class VmsServiceStarter {

	public static void setHomePath( String ph ) {
		SystemInfo.setHomePath( ph );
	}

	/**
	 * The no-argument form always initialises the DataSourceManager.
	 */
	public static int startup() {
		return startup( true );
	}
	
	public static int startup( boolean isUseVmsDatasource ) {
		
		int servlet_state = 0;
		
		Logger baseLog = Logger.getRootLogger();
		
        // A home path already set through setHomePath takes precedence; the DAFRAME_HOME JVM
        // system property is only a fallback.
        if(SystemInfo.getHomePath() == null && System.getProperty("DAFRAME_HOME")!=null) {
        	SystemInfo.setHomePath(System.getProperty("DAFRAME_HOME"));
        }

		// With no home path nothing is initialised and -1 is returned.
		if(SystemInfo.getHomePath() == null) {
			
			System.out.println("HOMEPATH 설정 누락 : JVM 에서 사용시 DAFRAME_HOME 환경변수를 확인하십시오.");         
			System.out.println("Acme Framework [VMS] ServiceStarter initialize ERROR : 에러 내용 확인 후 시스템을 재가동하십시오.");
			
			servlet_state = -1;
		
		}else {
        
			try {
		        
			    // Config is loaded before LogManager, and logging is in place before the first
			    // EngineLog call and the message repository.
			    BaseConfig.getInstance();
			        
				LogManager.getInstance();
					
				EngineLog.fatal("■■■■■■■■■■■■ Acme Framework [VMS] ServiceStarter INITIALIZE ■■■■■■■■■■■■");
		            
				MessageRepository.getInstance();
		        
		        EngineLog.fatal("■■■■■■■■■■■■ * Framework Ver. : 2.0.21 (Copyright 2007-2015 by Acme Corp All Rights Reserved)");
		        EngineLog.fatal("■■■■■■■■■■■■ * Framework HOME : " + SystemInfo.getHomePath());
		        EngineLog.fatal("■■■■■■■■■■■■ * Log Level      : " + baseLog.getLevel() );
				
				// Passing false leaves the DataSourceManager uninitialised.
				if( isUseVmsDatasource ) {
			        
			            DataSourceManager.getInstance().init();
					
				}
		        //Framework ComponentSet을 구성한다.
				VmsFrameWorker.getInstance().init();
				
				EngineLog.fatal("■■■■■■■■■■■■ Acme Framework [VMS] ServiceStarter COMPLETE ! ■■■■■■■■■■■■");
				
			}catch(Exception e) {
				
				EngineLog.error("Acme Framework [VMS] ServiceStarter initialize ERROR : 에러 내용 확인 후 시스템을 재가동하십시오 :", e);
			
				servlet_state = -1;
			}
		}
		
		return servlet_state;
		
	}
	
	
	public static int shutdown() {
		
		int servlet_state = 0;
		
		try {
		
			EngineLog.fatal("■■■■■■■■■■■■ Acme Framework [VMS] Shutdown START     ■■■■■■■■■■■■");
		
			//■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
			//프레임웍 파괴시작
			//■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
			
			VmsFrameWorker.getInstance().disuse();
			MessageRepository.getInstance().disuse();
			AppConfig.getInstance().disuse();
			BaseConfig.getInstance().disuse();
		
			//■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
			//프레임웍 파괴완료
			//■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
			
			EngineLog.fatal("■■■■■■■■■■■■ Acme Framework [VMS] Shutdown COMPLETE! ■■■■■■■■■■■■");
			
			// Logging is torn down last, after the final log line, and only if LogManager started
			// successfully; every appender is then detached from the log4j root logger.
			if(LogManager.isInitSuccess()) {
				LogManager.getInstance().disuse();
				Logger.getRootLogger().removeAllAppenders();
			}
	
		}catch(Exception e) {
		
			EngineLog.error("Acme Framework [VMS] ServiceStarter Destory ERROR : 에러 내용 확인 후 시스템을 재가동하십시오.", e);
		
			servlet_state = -1;
			
		}
		
		return servlet_state;
		
	}
	
}
