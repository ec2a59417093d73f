/*
 * Wraps android.util.Log behind a global debugEnabled switch that starts false, so nothing is
 * logged until it is set.
 */
package com.welsadex.util;

import android.util.Log;

/**
 * 日志打印工具类
 */
public class Logger {

	public static boolean debugEnabled;

	public static void logInfo(String tag, String msg) {
		if (!debugEnabled) {
			return;
		}
		if (msg != null) {
			Log.i(tag, msg);
		}
	}

	public static void logError(String tag, Throwable t) {
		if (t != null) {
			// A throwable whose message is null logs nothing, because the three-argument form
			// drops null messages.
			logError(tag, t.getMessage(), t);
		}
	}

	public static void logError(String tag, String msg, Throwable t) {
		if (!debugEnabled) {
			return;
		}
		if (msg != null) {
			Log.e(tag, msg, t);
		}
	}

	public static void d(String tag, String msg) {
		logInfo(tag, msg);
	}

	public static void debug(String tag, String msg) {
		logInfo(tag, msg);
	}

	public static void log(String tag, String msg) {
		logInfo(tag, msg);
	}

	public static void error(String tag, Throwable t) {
		logError(tag, t);
	}

}
