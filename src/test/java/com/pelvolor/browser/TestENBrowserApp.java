package com.pelvolor.browser;

import android.os.Handler;
import android.os.HandlerThread;

import com.pelvolor.browsercommon.util.HandlerUtil;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application as the tests run it (robolectric.properties): ENBrowserApp, made anew for each test as Robolectric
 * does, with the app's background handler thread started again when an earlier test killed it. Robolectric closes a
 * test's databases when it ends, and a background task of that test still running then dies with its thread.
 */
public class TestENBrowserApp extends ENBrowserApp {
    public TestENBrowserApp() {
        HandlerThread thread = ReflectionHelpers.getStaticField(HandlerUtil.class, "thread");
        if (!thread.isAlive()) {
            thread = new HandlerThread("NSHandler");
            thread.start();
            ReflectionHelpers.setStaticField(HandlerUtil.class, "thread", thread);
            ReflectionHelpers.setStaticField(HandlerUtil.class, "handler", new Handler(thread.getLooper()));
        }
    }
}
