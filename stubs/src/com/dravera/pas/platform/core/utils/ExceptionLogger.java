/*
 * Stand-in for PAS's exception logger (com.dravera.pas.platform.core.utils).
 */
package com.dravera.pas.platform.core.utils;

import com.dravera.pas.platform.core.PlatformCorePlugin;

/**
 * Logs exceptions to the PAS log.
 */
public class ExceptionLogger {

	/**
	 * Logs an unexpected exception as an error.
	 * @param ex the exception
	 */
	public static void logException(Throwable ex) {
		PlatformCorePlugin.getLogger(ExceptionLogger.class).error(ex.getMessage(), ex);
	}

	/**
	 * Logs an exception with a text of the caller's.
	 * @param message what failed
	 * @param ex the exception
	 */
	public static void logCustomException(String message, Throwable ex) {
		PlatformCorePlugin.getLogger(ExceptionLogger.class).error(message, ex);
	}

	/**
	 * Logs an exception that the caller has handled.
	 * @param message what happened
	 * @param ex the exception
	 */
	public static void handledException(String message, Throwable ex) {
		PlatformCorePlugin.getLogger(ExceptionLogger.class).debug(message, ex);
	}

	/**
	 * Logs the exception and throws it on, unchecked.
	 * @param ex the exception
	 */
	public static void rethrow(Throwable ex) {
		logException(ex);
		throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
	}
}
