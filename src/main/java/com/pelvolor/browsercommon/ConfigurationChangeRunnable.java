/*
 * Holds a Configuration captured at construction and, when run, passes it to whichever
 * BrowserOverlayView is current at that moment, so the change can be posted and applied later.
 */
package com.pelvolor.browsercommon;

import android.content.res.Configuration;

import com.pelvolor.browsercommon.ui.BrowserOverlayView;

final class ConfigurationChangeRunnable implements Runnable {
    final WebViewTab tab;
    final Configuration config;

    ConfigurationChangeRunnable(WebViewTab paramWebViewTab, Configuration paramConfiguration) {
        this.tab = paramWebViewTab;
        this.config = paramConfiguration;
    }

    public final void run() {
        BrowserOverlayView.getCurrent().onConfigChanged(this.config);
    }
}
