/*
 * Implements LogDelegate by passing log text and lifecycle callbacks on to static calls of outside
 * classes.
 */
package com.pelvolor.browser;

import android.content.Context;

import com.flurry.android.e;
import com.pelvolor.browsercommon.util.LogDelegate;

public final class AnalyticsHelper implements LogDelegate {

	@Override
	public final void log(String tag, String data) {
		// Tag and data are joined without a separator, so tag "App" and data "OnCreate" give
		// "AppOnCreate".
		e.a(tag + data);
	}

	@Override
	public final void onResume(Context context) {
		com.a.a.a_2.b(context);
	}

	@Override
	public final void onPause(Context context) {
		e.a(context, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public final void onExit(Context context) {
		e.a(context);
	}

	@Override
	public final void onStart(Context context) {
		com.a.a.a_2.c(context);
	}

}
