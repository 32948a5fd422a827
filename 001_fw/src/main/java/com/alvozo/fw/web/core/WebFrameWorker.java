/*
 * Holds the process-wide web front controller. init builds and starts a WebFrameManager, and
 * execute hands each servlet request to it. A request instead goes to the configured error URL
 * when the engine is not initialized or too many requests are in progress.
 */
package com.alvozo.fw.web.core;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebFrameWorker extends ArchManager {
	
	private boolean initialized = false;
	private WebFrameManager frameManager = null;
		
	private static WebFrameWorker instance = null;
	
	/**
	 * A negative value turns the limit off; with the default 0 every request is refused, since the
	 * running count is already at least 1 when it is checked.
	 */
	private int userLimit = 0;
	private int runningCount = 0;
	
	private WebFrameWorker() {
		super(WebFrameWorker.class);
	}
	
	public static WebFrameWorker getInstance() {
		if(instance==null) {			
			instance = new WebFrameWorker();
		}
		return instance;
	}
	
	public WebFrameManager getFrameManager() {
		return frameManager;
	}
	
	public void init() throws FrameException {
		
		try {
			createFrameManager();
			initialized = true;
		} catch(FrameException fe) {
			error("Exception 발생:", fe);
			throw fe;	
		}
	}

	public void disuse() {
		initialized = false;
		frameManager.disuse();
	}
	
	/**
	 * 프레임 매니저 생성
	 */
	private void createFrameManager() throws FrameException {
		frameManager = new WebFrameManager();
		frameManager.init();
	}

	/**
	 * Request, Response 는 반드시 생성된 두 객체를 함께 전달해야 한다.
	 */
	public void execute(HttpServletRequest request, HttpServletResponse response) {
		try {		
			// The current request is counted before the check and always uncounted in finally.
			// With a limit of 3, a fourth overlapping request sees 4 and is forwarded to the error
			// page.
			runningCount++;
			
			if(initialized) {
				if(userLimit > -1 && runningCount > userLimit) {
					fatal("*LICENSE* 라이센스 정책상 동시사용자수 제한 ["+userLimit+"] 으로 실행을 취소합니다.");
		    		RequestDispatcher dispatcher = request.getRequestDispatcher(BaseConfig.getInstance().get("fw.default.error.url"));	    		
		    		dispatcher.forward(request, response);
					
				} else {
					frameManager.execute(request, response);
				}				
			} else {
				fatal("현재 프레임워크 엔진이 '비동작' 상태이므로 요청을 처리하지 않습니다. [원인:기동실패, 강제중지등]");				
	    		RequestDispatcher dispatcher = request.getRequestDispatcher(BaseConfig.getInstance().get("fw.default.error.url"));	    		
	    		dispatcher.forward(request, response);				
			}
		} catch(Exception e) {
			e.printStackTrace();
			error("Exception 발생:", e);
		} finally {
			runningCount--;
		}
	}
	
	public int getUserLimit() {
		return userLimit;
	}
	public void setUserLimit(int userLimit) {
		this.userLimit = userLimit;
	}
	public int getRunningCount() {		
		return this.runningCount;
	}
	
	
}
