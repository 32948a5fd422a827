/*
 * Adds a console appender that writes to standard output with log4j's simple layout to the root
 * logger, then returns that logger; each call adds one more appender.
 */
package com.alvozo.fw.ff.util.etc;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;

public class Log4JConfiguration {

	public static Logger configureRootLogger(){
		
		Logger logger = null;
	
		logger = Logger.getRootLogger();	
		SimpleLayout simpleLayout = new SimpleLayout();
		ConsoleAppender consoleAppender = new ConsoleAppender( simpleLayout );
	
		consoleAppender.setTarget("System.out");
	
		logger.addAppender( consoleAppender );
	
		return logger;
	}

}
