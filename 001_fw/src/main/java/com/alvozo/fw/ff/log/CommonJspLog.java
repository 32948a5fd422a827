/*
 * Abstract servlet base that gives each instance its own log4j logger, chosen by name or class at
 * construction, plus protected level helpers that forward messages unchanged to it.
 */
package com.alvozo.fw.ff.log;

import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

public abstract class CommonJspLog extends HttpServlet {
	protected Logger logger = null;

	public CommonJspLog(String clazzNm) {
		logger = Logger.getLogger(clazzNm);
	}

	public CommonJspLog(Class clazz) {
		logger = Logger.getLogger(clazz);
	}

	public void setLogger(Logger useLogger) {
		// A null argument falls back to the root logger so the helpers below never dereference
		// null.
		if (useLogger == null) {
			logger = Logger.getRootLogger();
		} else {
			logger = useLogger;
		}
	}

	protected void debug(Object message) {
		logger.debug(message);
	}

	protected void info(Object message) {
		logger.info(message);
	}

	protected void warn(Object message) {
		logger.warn(message);
	}

	protected void error(Object message) {
		logger.error(message);
	}

	protected void error(Object message, Throwable t) {
		logger.error(message, t);
	}

	protected void fatal(Object message) {
		logger.fatal(message);
	}

	protected void fatal(Object message, Throwable t) {
		logger.fatal(message, t);
	}
}
