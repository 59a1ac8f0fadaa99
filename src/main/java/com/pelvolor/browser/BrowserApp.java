/*
 * Application subclass that stores itself in a static field when constructed and, in onCreate,
 * prepares cookies, settings, the user session, tag records and app startup before setting both
 * page-mode flags to false.
 */
package com.pelvolor.browser;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelvolor.browser.provider.TagRecord;
import com.pelvolor.browser.setting.BrowserSettings;
import com.pelvolor.browser.user.UserSession;

public class BrowserApp extends Application{
	public static Application appInstance;
	public BrowserApp(){
		super();
		// Set in the constructor, so the instance is reachable before onCreate runs.
		appInstance = this;
	}
	@Override
	public void onCreate() {
		/** Start cookie managers */
        CookieSyncManager.createInstance(this);
        // CookieSyncManager must be created first, and expired cookies are removed at startup.
        CookieManager.getInstance().removeExpiredCookie();
        
    	BrowserSettings.init(BrowserApp.this);
    	
    	UserSession.init(this);
    	
    	com.mobclick.android.c.a();
		com.mobclick.android.c.c(this);
		com.mobclick.android.c.a(this, "App", "OnCreate");
		// Tag records are given the content resolver so that they can query the provider.
		TagRecord.init(getContentResolver());
		
		com.pelvolor.browser.startup.AppInitializer.init();
		com.pelvolor.core.flags.PageFlags.customPageMode = false;
		com.pelvolor.core.flags.PageFlags.defaultPageMode = false;
	}
	
}
