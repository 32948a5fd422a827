/*
 * Logs the end of each HTTP session and passes the ending session's CommonSession to a handler
 * class named in configuration. When the container destroys a session, sessionDestroyed first
 * looks for a CommonSession stored under a session attribute. If none is stored, it reads the
 * shared session repository by session id and also removes that entry. A stored attribute of
 * another type, or no repository entry, is logged only as a logout.
 */
package com.alvozo.fw.web.was;

import com.alvozo.fw.arch.smb.cc.SessionControl;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.web.session.repository.SessionRepository;
import com.alvozo.fw.web.session.repository.SessionRepositoryFactory;
import com.alvozo.fw.web.session.so.CommonSession;

import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 *
 * 세션 종료를 감시하는 리스너.<br>
 * HttpSession 에 저장된 CommonSession 이 있으면 그 정보로, 없으면 세션 Repository 의 정보로<br>
 * 타임아웃 로그를 남기고 설정된 세션 타임아웃 핸들러를 호출한다.<br>
 */
public class SessionWatcher implements HttpSessionListener {
	/**
	 * 미처리
	 */
	public void sessionCreated(HttpSessionEvent sessionEvent) {};

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		HttpSession session = sessionEvent.getSession();
		String sid = session.getId();
		try {
			// A CommonSession stored in the session itself wins, so the repository is read only
			// when this attribute is null.
			Object object = session.getAttribute("CNI_SESSION_CONTEXT_KEY" );
			if (object != null) {
				
				if (object instanceof CommonSession) {
					CommonSession commonSession = (CommonSession) object;
					EngineLog.fatal("[Session Watcher] Timeout! <" + commonSession.getUserId() + ":" + sid + "> Last Access Time is " + DateUtil.dateToStr(new Date(commonSession.getLastAccessTime()), "yyyy.MM.dd HH:mm:ss"));
					
					// 세션 타임아웃 핸들러 호출
					String timeoutHandler = BaseConfig.getInstance().get("fw.session.timeOutHandler");
					if (!StrUtil.isEmpty(timeoutHandler)) {
						// The handler class from fw.session.timeOutHandler is created anew on
						// every destroyed session; an empty setting skips handling altogether.
						SessionControl handler = (SessionControl) ObjectLoader.createForCommonLog(timeoutHandler, CustomClassLoader.getLoader());
						try {
							EngineLog.fatal("[Session Watcher] 세션타임아웃 핸들링 [" + commonSession.getUserId() + "]");
							handler.process(commonSession);
						} catch (FrameException fe) {
							// Only FrameException from the handler is caught here; other
							// exceptions reach the outer catch.
							fe.printStackTrace();
						}
					}
					
				} else {
					EngineLog.fatal("[Session Watcher] Logout! <" + sid + ">");
				}
				
			} else {
				
				SessionRepository repository = SessionRepositoryFactory.getInstance(null);
				// With no repository, the method returns without logging anything.
				if (repository == null) return;
				CommonSession cs = repository.get( sid );
				if (cs != null) {
					EngineLog.fatal("[Session Watcher] Timeout! <" + cs.getUserId() + ":" + sid + "> Last Access Time is " + DateUtil.dateToStr(new Date(cs.getLastAccessTime()), "yyyy.MM.dd HH:mm:ss"));
					
					// 세션 타임아웃 핸들러 호출
					String timeoutHandler = BaseConfig.getInstance().get("fw.session.timeOutHandler");
					if (!StrUtil.isEmpty(timeoutHandler)) {
						SessionControl handler = (SessionControl) ObjectLoader.createForCommonLog(timeoutHandler, CustomClassLoader.getLoader());
						try {
							EngineLog.fatal("[Session Watcher] 세션타임아웃 핸들링 [" + cs.getUserId() + "]");
							handler.process(cs);
						} catch (FrameException fe) {
							fe.printStackTrace();
						}
					}
					
					// Only an entry that was found is removed; the attribute path never touches
					// the repository.
					repository.remove( sid );
				} else {
					EngineLog.fatal("[Session Watcher] Logout! <" + sid + ">");
				}
			}
			
		} catch (Exception e) {
			// Failures, including a failed class load or cast, are printed and not thrown to the
			// container.
			e.printStackTrace();
		}
	}
}
