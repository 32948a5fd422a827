/*
 * Base class whose protected static helpers let subclasses, and code in this package, log through
 * one logger named System at any level. Because the logger and helpers are static, every subclass
 * shares the same logger; replacing the field changes output for all of them. Primitive overloads
 * box the value because log4j's level methods take an Object, and error and fatal also accept a
 * Throwable that log4j prints with its stack trace.
 */
package com.alvozo.fw.ff.log;

import org.apache.log4j.Logger;

public class StaticLog {
	/**
	 * Created during class initialization; log4j returns the same cached logger for the name
	 * System, so later configuration still reaches it.
	 */
	protected static Logger logger = Logger.getLogger("System");

	protected static void debug(Object message) {
		// Whether anything is written depends on the System logger's effective level in the loaded
		// log4j configuration.
		logger.debug(message);
	}

	protected static void debug(int i) {
		logger.debug(new Integer(i));
	}

	protected static void debug(long l) {
		logger.debug(new Long(l));
	}

	protected static void debug(float f) {
		logger.debug(new Float(f));
	}

	protected static void debug(double d) {
		logger.debug(new Double(d));
	}

	protected static void debug(char c) {
		logger.debug(new Character(c));
	}

	protected static void debug(boolean b) {
		logger.debug(new Boolean(b));
	}

	protected static void info(Object message) {
		logger.info(message);
	}

	protected static void info(int i) {
		logger.info(new Integer(i));
	}

	protected static void info(long l) {
		logger.info(new Long(l));
	}

	protected static void info(float f) {
		logger.info(new Float(f));
	}

	protected static void info(double d) {
		logger.info(new Double(d));
	}

	protected static void info(char c) {
		logger.info(new Character(c));
	}

	protected static void info(boolean b) {
		logger.info(new Boolean(b));
	}

	protected static void warn(Object message) {
		logger.warn(message);
	}

	protected static void warn(int i) {
		logger.warn(new Integer(i));
	}

	protected static void warn(long l) {
		logger.warn(new Long(l));
	}

	protected static void warn(float f) {
		logger.warn(new Float(f));
	}

	protected static void warn(double d) {
		logger.warn(new Double(d));
	}

	protected static void warn(char c) {
		logger.warn(new Character(c));
	}

	protected static void warn(boolean b) {
		logger.warn(new Boolean(b));
	}

	protected static void error(Object message) {
		logger.error(message);
	}

	protected static void error(int i) {
		logger.error(new Integer(i));
	}

	protected static void error(long l) {
		logger.error(new Long(l));
	}

	protected static void error(float f) {
		logger.error(new Float(f));
	}

	protected static void error(double d) {
		logger.error(new Double(d));
	}

	protected static void error(char c) {
		logger.error(new Character(c));
	}

	protected static void error(boolean b) {
		logger.error(new Boolean(b));
	}

	protected static void error(Object message, Throwable t) {
		// The Throwable goes to log4j as its own argument, so appenders can render the stack trace
		// after the message.
		logger.error(message, t);
	}

	protected static void fatal(Object message) {
		logger.fatal(message);
	}

	protected static void fatal(int i) {
		logger.fatal(new Integer(i));
	}

	protected static void fatal(long l) {
		logger.fatal(new Long(l));
	}

	protected static void fatal(float f) {
		logger.fatal(new Float(f));
	}

	protected static void fatal(double d) {
		logger.fatal(new Double(d));
	}

	protected static void fatal(char c) {
		logger.fatal(new Character(c));
	}

	protected static void fatal(boolean b) {
		logger.fatal(new Boolean(b));
	}

	protected static void fatal(Object message, Throwable t) {
		logger.fatal(message, t);
	}
}
