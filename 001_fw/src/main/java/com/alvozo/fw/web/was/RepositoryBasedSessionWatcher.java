package com.alvozo.fw.web.was;

import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.web.session.repository.SessionRepository;
import com.alvozo.fw.web.session.repository.SessionRepositoryFactory;
import com.alvozo.fw.web.session.so.CommonSession;

import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 *
 * 세션 모니터링 클래스로 Repository 기반의 Session 처리시에 사용한다. <br>
 * 세션 종료시 Repository 에서 세션 정보를 제거하고 <br>
 * 내부적으로 invalidate() 메소드를 호출해 준다.<br>
 */
public class RepositoryBasedSessionWatcher implements HttpSessionListener {

	/**
	 * 미처리
	 */
	public void sessionCreated(HttpSessionEvent sessionEvent) {
	}
	
	/**
	 * 세션이 Repository를 통해서 전달되었을때만 처리됨을 유의하자.
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		HttpSession session = sessionEvent.getSession();
		try {
			// Without a repository there is nothing to remove, but the finally block below still
			// invalidates the session.
			SessionRepository repository = SessionRepositoryFactory.getInstance(null);
			if (repository == null) return;
			String sid = session.getId();
			CommonSession cs = repository.get( sid );
			if (cs != null) {
				EngineLog.fatal("[Session Watcher] Timeout! <" + cs.getUserId() + ":" + sid + "> Last Access Time is " + DateUtil.dateToStr(new Date(cs.getLastAccessTime()), "yyyy.MM.dd HH:mm:ss"));
			} else {
				EngineLog.fatal("[Session Watcher] Timeout! <" + sid + ">");
			}

			// Removed only after the entry has been read for the log line.
			repository.remove( sid );
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return; any exception from invalidating a
			// session that is already being destroyed is ignored.
			try { session.invalidate(); } catch (Exception e) {};
		}
	}
}
