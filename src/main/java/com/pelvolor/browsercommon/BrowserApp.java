/*
 * Serves as the abstract Application base. startApp runs the one-time startup, and subclasses fill
 * in initCore and onStartupComplete. Startup runs in a fixed order: config and API flags first,
 * then cookie setup, then initCore, then the user helper, and onStartupComplete last. The static
 * initialized flag is set only at the very end, so later calls return at once. onCreate does
 * nothing, so startApp has to be called explicitly.
 */
package com.pelvolor.browsercommon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelvolor.api.ApiConfig;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.user.UserHelper;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.Profiler;

public abstract class BrowserApp extends Application {
    protected abstract void initCore();

    protected abstract void onStartupComplete();
    public static Application application;
    public static String logTag = "BrowserApp";
    public static boolean debugBuild = false;
    /**
     * This stays null in this class. Subclasses can assign it, since it is protected.
     */
    protected static BrowserSettings settings = null;
    public static boolean initialized = false;
    public static String searchUrlTemplate = "http://www.google.com/m?q=%s";
    public static String startUrl = "";
    public final void startApp() {
        // initialized only becomes true after every step has finished. If startup throws partway,
        // the next call runs it all again.
        if (initialized) {
            return;
        }
        Profiler.startProfile("app start time");
        BrowserConfig.init(this);
        // debugBuild picks API environment 1 and turns on API logging and profiling. Otherwise
        // environment 2 is used.
        if (debugBuild) {
            ApiConfig.setEnvironment(1);
        } else {
            ApiConfig.setEnvironment(2);
        }
        ApiConfig.logEnabled = debugBuild;
        ApiConfig.loggedIn = true;
        ApiConfig.networkAvailable = true;
        Profiler.enabled = debugBuild;
        AppLogger.verbose(logTag, "onCreate ----------------------------------------------0");
        // The CookieSyncManager instance is created before any cookie handling, so it exists for
        // the rest of startup.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeExpiredCookie();
        AppLogger.verbose(logTag, "onCreate ----------------------------------------------1");
        // The subclass's core setup runs after cookie setup and before the user helper is created.
        initCore();
        AppLogger.verbose(logTag, "onCreate ----------------------------------------------2");
        UserHelper.getInstance(this);
        AppLogger.verbose(logTag, "onCreate ----------------------------------------------3");
        onStartupComplete();
        AppLogger.verbose(logTag, "onCreate ----------------------------------------------4");
        Profiler.endProfile("app end time");
        initialized = true;
    }

    @Override
    public void onCreate() {

    }

    /**
     * handleIntent and restoreState do nothing here, and subclasses may override them.
     */
    public void handleIntent(Context activity, Intent startupIntent) {
    }

    public void restoreState(Context activity, Bundle savedInstanceState) {
    }
}
