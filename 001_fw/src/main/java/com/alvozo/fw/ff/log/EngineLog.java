/*
 * Static logging facade over the single log4j logger named Engine, shared by every caller in the
 * process; LogManager uses it for its lifecycle messages. Each level has an Object overload, boxed
 * overloads for the primitive types, and for error and fatal a Throwable overload that passes the
 * exception on so its stack trace is logged.
 */
package com.alvozo.fw.ff.log;

import org.apache.log4j.Logger;

public class EngineLog {
	/**
	 * Fetched once at class initialization; log4j keeps one logger per name, so configuration
	 * loaded later by LogManager still applies to this reference.
	 */
	static Logger logger = Logger.getLogger("Engine");

	public static void debug(Object message) {
		// Messages below the logger's effective level, set by the log4j configuration, are dropped
		// by log4j itself.
		logger.debug(message);
	}

	public static void debug(int i) {
		logger.debug(new Integer(i));
	}

	public static void debug(long l) {
		logger.debug(new Long(l));
	}

	public static void debug(float f) {
		logger.debug(new Float(f));
	}

	public static void debug(double d) {
		logger.debug(new Double(d));
	}

	public static void debug(char c) {
		logger.debug(new Character(c));
	}

	public static void debug(boolean b) {
		logger.debug(new Boolean(b));
	}

	public static void info(Object message) {
		logger.info(message);
	}

	public static void info(int i) {
		logger.info(new Integer(i));
	}

	public static void info(long l) {
		logger.info(new Long(l));
	}

	public static void info(float f) {
		logger.info(new Float(f));
	}

	public static void info(double d) {
		logger.info(new Double(d));
	}

	public static void info(char c) {
		logger.info(new Character(c));
	}

	public static void info(boolean b) {
		logger.info(new Boolean(b));
	}

	public static void warn(Object message) {
		logger.warn(message);
	}

	public static void warn(int i) {
		logger.warn(new Integer(i));
	}

	public static void warn(long l) {
		logger.warn(new Long(l));
	}

	public static void warn(float f) {
		logger.warn(new Float(f));
	}

	public static void warn(double d) {
		logger.warn(new Double(d));
	}

	public static void warn(char c) {
		logger.warn(new Character(c));
	}

	public static void warn(boolean b) {
		logger.warn(new Boolean(b));
	}

	public static void error(Object message) {
		logger.error(message);
	}

	public static void error(int i) {
		logger.error(new Integer(i));
	}

	public static void error(long l) {
		logger.error(new Long(l));
	}

	public static void error(float f) {
		logger.error(new Float(f));
	}

	public static void error(double d) {
		logger.error(new Double(d));
	}

	public static void error(char c) {
		logger.error(new Character(c));
	}

	public static void error(boolean b) {
		logger.error(new Boolean(b));
	}

	public static void error(Object message, Throwable t) {
		// The Throwable goes to log4j as a separate argument so layouts can print its stack trace
		// rather than only the message.
		logger.error(message, t);
	}

	public static void fatal(Object message) {
		logger.fatal(message);
	}

	public static void fatal(int i) {
		logger.fatal(new Integer(i));
	}

	public static void fatal(long l) {
		logger.fatal(new Long(l));
	}

	public static void fatal(float f) {
		logger.fatal(new Float(f));
	}

	public static void fatal(double d) {
		logger.fatal(new Double(d));
	}

	public static void fatal(char c) {
		logger.fatal(new Character(c));
	}

	public static void fatal(boolean b) {
		logger.fatal(new Boolean(b));
	}

	public static void fatal(Object message, Throwable t) {
		logger.fatal(message, t);
	}
}
