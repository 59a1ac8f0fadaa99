/*
 * Logs the current WebView's vertical scroll offset together with the title view's height. Each
 * lookup can come back empty: with no TabControl instance, no current tab, or a content view that
 * is not a WebView, nothing is logged.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.AppLogger;

final class LogScrollRunnable implements Runnable {
    final BrowserActivity activity;

    LogScrollRunnable(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        View v = null;
        TabControl tabControl = TabControl.getInstance();
        TabView currentTab = null;
        if (tabControl != null) {
            currentTab = tabControl.getCurrentTab();
        }
        if (currentTab != null) {
            v = currentTab.getContentView();
        }
        if (v != null && (v instanceof WebView)) {
            AppLogger.verbose(this.activity.tag, "update view y = " + ((WebView) v).getScrollY() + " titleView height = " + TitleView.getInstance().getHeight());
        }
    }
}
