/*
 * Asks QuickAccessManager to refresh shortcut icons using the adapter's context;
 * QuickAccessAdapter posts it when a thumbnail failed to load.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;

final class RefreshThumbsRunnable implements Runnable {
    final QuickAccessAdapter adapter;

    RefreshThumbsRunnable(QuickAccessAdapter quickaccessadapter) {
        adapter = quickaccessadapter;
    }

    @Override
    public final void run() {
        QuickAccessManager.refreshIconsFromCloud(adapter.context);
    }
}
