/*
 * Single shared manager for toolkit actions, bound to the browser activity. When getInstance first
 * constructs it, it broadcasts an extension search if extensions are enabled. If rate-me is
 * enabled, it also builds the two store URLs from the app's package name into static fields.
 * rateMe later opens the market app when that package is installed, and otherwise loads the web
 * store page in the current tab.
 */
package com.pelvolor.browsercommon.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.AppLogger;

public final class ToolKitManager {
	private static ToolKitManager instance = null;
	
	public static String webMarketUrl = "https://market.android.com/details?id=";
	public static String marketUrl = "market://details?id=";
	/**
	 * Stays null unless rate-me was enabled when an instance was constructed.
	 */
	public static String rateMeUrl = null;
	
	private PackageManager packageManager;
	
	private BrowserActivity activity;

	private ToolKitManager(Context context) {
		// The context must be a BrowserActivity; any other Context makes this cast throw
		// ClassCastException.
		this.activity = (BrowserActivity)context;
		this.packageManager = context.getPackageManager();
		AppLogger.verbose("ToolKitManager", "ToolKitManager constructor");
		if(BrowserConfig.extensionsEnabled) {
			this.activity.sendBroadcast(new Intent("com.pelvolor.action.SEARCH_EXTENSIONS"));
		}
		if(BrowserConfig.rateMeEnabled) {
			rateMeUrl = new StringBuffer(webMarketUrl).append(BrowserConfig.packageName).toString();
			marketUrl = new StringBuffer("market://details?id=").append(BrowserConfig.packageName).toString();
		}
	}
	
	public static ToolKitManager getInstance(Context context) {
		if(instance == null) {
			instance = new ToolKitManager(context);
		}
		return instance;	
	}
	
	/**
	 * After this, the next getInstance builds a new manager, which repeats the broadcast and the
	 * URL setup.
	 */
	public static void clearInstance() {
		instance = null;
	}
	
	/**
	 * Returns the current manager without creating one, so it is null before the first getInstance
	 * or after clearInstance.
	 */
	public static ToolKitManager peekInstance() {
		return instance;
	}
	
	public final void rateMe() {
		PackageManager packageManager = this.activity.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// Only checks that the market package exists; NameNotFoundException is logged and
			// leaves packageInfo null, which selects the web fallback.
			packageInfo = packageManager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			AppLogger.debugWithThrowable("ToolKitManager", "rateMe:", nameNotFoundException);
		}
		if (null != packageInfo) {
			String url = marketUrl;
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				this.activity.startActivity(intent);
			} catch(ActivityNotFoundException activityNotFoundException) {
				AppLogger.debugWithThrowable("ToolKitManager", "rateMe:", activityNotFoundException);
			}
		} else {
			// No market app installed: open the web store page instead
			TabControl.getInstance().loadUrlInCurrentTab(rateMeUrl);
		}
	}
}
