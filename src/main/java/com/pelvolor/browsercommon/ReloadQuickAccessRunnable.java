/*
 * Logs that a quick-access entry was added or edited, then reloads the shared QuickAccessAdapter's
 * items. Nothing is reloaded when getInstance() returns null.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.AppLogger;

final class ReloadQuickAccessRunnable implements Runnable {
    final BrowserActivity activity;

    ReloadQuickAccessRunnable(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppLogger.verbose(this.activity.tag, "add or edit quick access, reload...");
        QuickAccessAdapter quick = QuickAccessAdapter.getInstance();
        if (quick != null) {
            quick.loadItems();
        }
    }
}
