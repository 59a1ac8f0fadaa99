package com.pelvolor.browsercommon;

import android.webkit.CookieManager;

/**
 * Start-up housekeeping on the background handler thread: drops expired cookies.
 */
final class BackgroundInitTask implements Runnable {
    final BrowserActivity activity;

    BackgroundInitTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CookieManager.getInstance().removeExpiredCookie();
    }
}
