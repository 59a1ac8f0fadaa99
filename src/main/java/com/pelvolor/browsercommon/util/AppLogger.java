/*
 * Routes app logging through two gates fixed by the build flag. In release builds, events and
 * lifecycle calls go to one static delegate, and they are dropped until setDelegate installs it.
 * In debug builds, verbose, debug and warning output goes to the platform log. Errors are logged
 * in every build.
 */
package com.pelvolor.browsercommon.util;

import android.content.Context;
import android.util.Log;

import com.pelvolor.browsercommon.BrowserApp;

public final class AppLogger {
	private static LogDelegate delegate;
	/**
	 * Both flags are set once at class load, and release is always the opposite of debug, so
	 * exactly one gate is open.
	 */
	protected static final boolean debug;
	protected static final boolean release;

	static {
		debug = BrowserApp.debugBuild;
		release = !BrowserApp.debugBuild;
	}

	public static void setDelegate(final LogDelegate d) {
		delegate = d;
	}

	public static void log(String eventName, String data) {
		// Both conditions are needed: a debug build never forwards events, even with a delegate
		// installed.
		if (delegate != null && release) {
			delegate.log(eventName, data);
		}
	}

	public static void onExit(Context context) {
		if (delegate != null && release) {
			delegate.onExit(context);
		}
	}

	public static void onStart(Context context) {
		if (delegate != null && release) {
			delegate.onStart(context);
		}

	}

	public static void onResume(Context context) {
		if (delegate != null && release) {
			delegate.onResume(context);
		}

	}

	public static void onPause(Context context) {
		if (delegate != null && release) {
			delegate.onPause(context);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void verbose(String tag, String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}

	public static void debugLog(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void debugWithThrowable(String tag, String msg, Throwable t) {
		if (debug) {
			Log.d(tag, msg, t);
		}
	}

	public static void warn(String tag, String msg, Throwable t) {
		if (debug) {
			Log.w(tag, msg, t);
		}
	}
}
