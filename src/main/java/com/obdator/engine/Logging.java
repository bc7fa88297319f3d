package com.obdator.engine;

import android.util.Log;

/**
 * <br>
 * Class to manage logging in the library.
 * <br>
 *
 */
public class Logging {

	/**
	 * Used whenever setLoggingLevel receives null, so the threshold is never null and log can call
	 * compareTo on it without a check.
	 */
	private static final LoggingLevel defaultLevel = LoggingLevel.INFO;
	private static LoggingLevel currentLevel = defaultLevel;
	
	private Logging() {
	}

	/**
	 * Severity of a message, from least to most severe. The order of the constants is the filter
	 * order that log relies on.
	 */
	public enum LoggingLevel {
		VERBOSE, DEBUG, INFO, WARN, ERROR
	}
	
	public static void setLoggingLevel(LoggingLevel level) {
		if (level == null) {
			currentLevel = defaultLevel;
		} else {
			currentLevel = level;
		}
	}
	
	/**
	 * Returns the value from android.util.Log, or -1 when the message is filtered out. The filter
	 * depends on the declaration order of LoggingLevel, so reordering its constants
	 * changes what gets logged.
	 */
	private static int log(LoggingLevel level, String tag, String message, Throwable t) {
		int res = -1;

		// Log only when the current level does not come after the message's level.
		if (currentLevel.compareTo(level) < 1) {
			switch (level) {
			case VERBOSE:
				res = Log.v(tag, message, t);
				break;
			case DEBUG:
				res = Log.d(tag, message, t);
				break;
			case INFO:
				res = Log.i(tag, message, t);
				break;
			case WARN:
				res = Log.w(tag, message, t);
				break;
			case ERROR:
				res = Log.e(tag, message, t);
				break;
			default:
				break;
		}

		}
		return res;
	}
	  
	/**
	 * All wrappers share one fixed tag, so every library message can be filtered by a single tag.
	 */
	protected static int v(String message) {
		return log(LoggingLevel.VERBOSE, "WebrootSecurity", message, null);
	}

	protected static int v(String message, Throwable t) {
		return log(LoggingLevel.VERBOSE, "WebrootSecurity", message, t);
	}

	protected static int d(String message) {
		return log(LoggingLevel.DEBUG, "WebrootSecurity", message, null);
	}
	
	protected static int d(String message, Throwable t) {
		return log(LoggingLevel.DEBUG, "WebrootSecurity", message, t);
	}

	protected static int i(String message) {
		return log(LoggingLevel.INFO, "WebrootSecurity", message, null);
	}

	protected static int i(String message, Throwable t) {
		return log(LoggingLevel.INFO, "WebrootSecurity", message, t);
	}

	protected static int w(String message) {
		return log(LoggingLevel.WARN, "WebrootSecurity", message, null);
	}

	protected static int w(String message, Throwable t) {
		return log(LoggingLevel.WARN, "WebrootSecurity", message, t);
	}
	
	protected static int e(String message) {
		return log(LoggingLevel.ERROR, "WebrootSecurity", message, null);
	}

	protected static int e(String message, Throwable t) {
		return log(LoggingLevel.ERROR, "WebrootSecurity", message, t);
	}
	
}
