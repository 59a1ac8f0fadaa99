/*
 * Scrolls the given WebView back to x = 0, y = 0 when run, and does nothing if the WebView is
 * null.
 */
package com.pelvolor.browsercommon;

import android.webkit.WebView;

final class ScrollResetRunnable implements Runnable {
    final BrowserActivity activity;
    final WebView webView;

    ScrollResetRunnable(BrowserActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void run() {
        if (this.webView != null) {
            this.webView.scrollTo(0, 0);
        }
    }
}
