/*
 * Logs a reload tagged PICK_BOOKMARK, then calls loadItems() on the shared QuickAccessAdapter
 * instance. The reload is skipped when getInstance() returns null.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.AppLogger;

final class ReloadBookmarksRunnable implements Runnable {
    final BrowserActivity activity;

    ReloadBookmarksRunnable(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppLogger.verbose(this.activity.tag, "PICK_BOOKMARK  reload...");
        QuickAccessAdapter quick = QuickAccessAdapter.getInstance();
        if (quick != null) {
            quick.loadItems();
        }
    }
}
