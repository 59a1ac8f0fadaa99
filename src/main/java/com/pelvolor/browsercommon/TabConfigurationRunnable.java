package com.pelvolor.browsercommon;

import android.content.res.Configuration;

import com.pelvolor.browsercommon.ui.BrowserOverlayView;

/**
 * Delivers a saved Configuration to whichever overlay view is current when it runs, which
 * BrowserTab schedules 500 ms after a configuration change on the current tab.
 */
final class TabConfigurationRunnable implements Runnable {
    final BrowserTab tab;
    final Configuration configuration;

    TabConfigurationRunnable(BrowserTab tab, Configuration configuration) {
        this.tab = tab;
        this.configuration = configuration;
    }

    @Override
    public final void run() {
        BrowserOverlayView.getCurrent().onConfigChanged(configuration);
    }
}
