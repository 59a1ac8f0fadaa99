package com.pelvolor.browser;

import android.os.Handler;
import android.os.HandlerThread;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.ToolKitDatabase;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.user.UserHelper;
import com.pelvolor.browsercommon.util.HandlerUtil;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application as the tests run it (robolectric.properties): ENBrowserApp, made anew for each test as Robolectric
 * does. Robolectric keeps static fields from one test to the next but closes each test's databases, so each test
 * starts as a new process would: start-up not yet run, no database helper, user helper or quick-access cache, and the app's
 * background handler thread started again when a background task of an earlier test died with it.
 */
public class TestENBrowserApp extends ENBrowserApp {
    public TestENBrowserApp() {
        BrowserApp.initialized = false;
        ReflectionHelpers.setStaticField(BrowserDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ToolKitDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(UserHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(QuickAccessAdapter.class, "instance", null);
        QuickAccessAdapter.needsLoad = true;
        ReflectionHelpers.setStaticField(QuickAccessManager.class, "syncHistoryStarted", false);
        ReflectionHelpers.setStaticField(QuickAccessManager.class, "syncRunnable", null);
        HandlerThread thread = ReflectionHelpers.getStaticField(HandlerUtil.class, "thread");
        if (!thread.isAlive()) {
            thread = new HandlerThread("NSHandler");
            thread.start();
            ReflectionHelpers.setStaticField(HandlerUtil.class, "thread", thread);
            ReflectionHelpers.setStaticField(HandlerUtil.class, "handler", new Handler(thread.getLooper()));
        }
    }
}
