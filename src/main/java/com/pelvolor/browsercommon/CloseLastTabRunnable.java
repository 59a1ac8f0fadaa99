/*
 * TabControl posts this on the UI thread after it resets its last tab. It runs the pending history
 * sync for the browser activity when QuickAccessManager.syncHistoryPending is set, and otherwise
 * reloads QuickAccessAdapter's items.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

final class CloseLastTabRunnable implements Runnable {
    final TabControl tabControl;

    CloseLastTabRunnable(TabControl control) {
        this.tabControl = control;
    }

    @Override
    public final void run() {
        if (QuickAccessManager.syncHistoryPending) {
            QuickAccessManager.syncHistoryToQuickAccess(tabControl.browser);
        } else {
            QuickAccessAdapter.getInstance().loadItems();
        }
    }
}
