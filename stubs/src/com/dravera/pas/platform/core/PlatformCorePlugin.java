/*
 * Stand-in for PAS's platform core plug-in (com.dravera.pas.platform.core): its loggers.
 */
package com.dravera.pas.platform.core;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Hands out the log4j loggers of PAS.
 */
public class PlatformCorePlugin {

	static {
		Logger root = Logger.getRootLogger();
		if (!root.getAllAppenders().hasMoreElements()) {
			root.addAppender(new ConsoleAppender(new PatternLayout("%d{HH:mm:ss} %-5p %c{1} - %m%n")));
			root.setLevel(Level.toLevel(System.getProperty("pas.log.level"), Level.INFO));
		}
	}

	/**
	 * @param clazz the class that logs
	 * @return the logger of the class
	 */
	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}

	/**
	 * @param name the logger's name
	 * @return the logger of that name
	 */
	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}

	/**
	 * @return the logger of the user's actions
	 */
	public static Logger getUserActionsLogger() {
		return Logger.getLogger("USER_ACTIONS");
	}
}
