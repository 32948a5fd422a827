/*
 * Base class giving each instance a log4j logger plus protected helpers for every level; primitive
 * overloads box their value before logging because log4j's level methods take an Object. The
 * constructors pick the logger by name or class and, for class names ending in AC or BC,
 * immediately emit a debug line announcing the load. setLogger can swap the logger afterwards,
 * with null meaning the root logger.
 */
package com.alvozo.fw.ff.log;

import org.apache.log4j.Logger;

public class CommonLog {
	protected Logger logger = null;

	public CommonLog(String clazzNm) {
		logger = Logger.getLogger(clazzNm);
		// Runs after the logger is assigned, since debug uses it; this form logs the name exactly
		// as given.
		if (clazzNm.endsWith("AC"))
			this.debug("▶▶▶▶▶▶ LOAD AC [" + clazzNm + "]");
		else if (clazzNm.endsWith("BC"))
			this.debug("▶▶▶ LOAD BC [" + clazzNm + "]");
	}

	public CommonLog(Class clazz) {
		logger = Logger.getLogger(clazz);
		if (clazz.getName().endsWith("AC"))
			this.debug("▶▶▶▶▶▶ LOAD AC [" + clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1) + "]");
		else if (clazz.getName().endsWith("BC"))
			this.debug("▶▶▶ LOAD BC [" + clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1) + "]");

	}

	public void setLogger(Logger useLogger) {
		if (useLogger == null) {
			logger = Logger.getRootLogger();
		} else {
			logger = useLogger;
		}
	}

	public void setLogger(String pckg) {
		// Logger.getLogger returns the named logger, creating it if needed, so the root fallback
		// in the other overload is not reached from here.
		this.setLogger(Logger.getLogger(pckg));
	}

	/**
	 * Lets subclasses use log4j calls not wrapped here, such as level checks, on the current
	 * logger.
	 */
	protected Logger getLogger() {
		return this.logger;
	}

	protected void debug(Object message) {
		logger.debug(message);
	}

	protected void debug(int i) {
		logger.debug(new Integer(i));
	}

	protected void debug(long l) {
		logger.debug(new Long(l));
	}

	protected void debug(float f) {
		logger.debug(new Float(f));
	}

	protected void debug(double d) {
		logger.debug(new Double(d));
	}

	protected void debug(char c) {
		logger.debug(new Character(c));
	}

	protected void debug(boolean b) {
		logger.debug(new Boolean(b));
	}

	protected void info(Object message) {
		logger.info(message);
	}

	protected void info(int i) {
		logger.info(new Integer(i));
	}

	protected void info(long l) {
		logger.info(new Long(l));
	}

	protected void info(float f) {
		logger.info(new Float(f));
	}

	protected void info(double d) {
		logger.info(new Double(d));
	}

	protected void info(char c) {
		logger.info(new Character(c));
	}

	protected void info(boolean b) {
		logger.info(new Boolean(b));
	}

	protected void warn(Object message) {
		logger.warn(message);
	}

	protected void warn(int i) {
		logger.warn(new Integer(i));
	}

	protected void warn(long l) {
		logger.warn(new Long(l));
	}

	protected void warn(float f) {
		logger.warn(new Float(f));
	}

	protected void warn(double d) {
		logger.warn(new Double(d));
	}

	protected void warn(char c) {
		logger.warn(new Character(c));
	}

	protected void warn(boolean b) {
		logger.warn(new Boolean(b));
	}

	protected void error(Object message) {
		logger.error(message);
	}

	protected void error(int i) {
		logger.error(new Integer(i));
	}

	protected void error(long l) {
		logger.error(new Long(l));
	}

	protected void error(float f) {
		logger.error(new Float(f));
	}

	protected void error(double d) {
		logger.error(new Double(d));
	}

	protected void error(char c) {
		logger.error(new Character(c));
	}

	protected void error(boolean b) {
		logger.error(new Boolean(b));
	}

	protected void error(Object message, Throwable t) {
		logger.error(message, t);
	}

	protected void fatal(Object message) {
		logger.fatal(message);
	}

	protected void fatal(int i) {
		logger.fatal(new Integer(i));
	}

	protected void fatal(long l) {
		logger.fatal(new Long(l));
	}

	protected void fatal(float f) {
		logger.fatal(new Float(f));
	}

	protected void fatal(double d) {
		logger.fatal(new Double(d));
	}

	protected void fatal(char c) {
		logger.fatal(new Character(c));
	}

	protected void fatal(boolean b) {
		logger.fatal(new Boolean(b));
	}

	protected void fatal(Object message, Throwable t) {
		logger.fatal(message, t);
	}
}
