/*
 * Application class that sets the base app's fields, creates BrowserSettings as its core step, and
 * sends incoming and restored intents to ENBrowserActivity. When startup completes it makes static
 * calls on outside classes, which are skipped in debug builds, then installs AnalyticsHelper as
 * the log delegate and logs the first entry.
 */
package com.pelvolor.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolor.browser.settings.BrowserSettings;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.AppLogger;

public class ENBrowserApp extends BrowserApp {

	public ENBrowserApp() {
		// Sets the base class's application reference and log tag as soon as the object is built.
		application = this;
		logTag = "NSBrowser";
	}

	@Override
	protected final void initCore() {
		BrowserSettings.getInstance(this);
	}

	@Override
	public final void handleIntent(Context context, Intent intent) {
		// The incoming intent is retargeted to ENBrowserActivity, so its action, data and extras
		// carry over.
		intent.setClass(context, ENBrowserActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public final void restoreState(Context context, Bundle data) {
		// A fresh intent carries the saved bundle as extras and is started from the given context.
		Intent intent = new Intent(this, ENBrowserActivity.class);
		intent.putExtras(data);
		context.startActivity(intent);
	}

	@Override
	public final void onStartupComplete() {
		// These calls run only outside debug builds; the delegate below is set in both cases.
		if (!debugBuild) {
			com.a.a.a_2.f(this);
			com.a.a.a_2.a();
			com.a.a.a_2
					.a(this);
			com.a.a.a_2.d(this);
		}
		AppLogger.setDelegate(new AnalyticsHelper());
		// Logged after setDelegate, so this entry goes through AnalyticsHelper as "AppOnCreate".
		AppLogger.log("App", "OnCreate");
	}
	
}
