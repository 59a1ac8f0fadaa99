/*
 * Refreshes quick access when run. If a history sync is pending, as OpenInBackgroundListener marks
 * it, the runnable syncs history into quick access for the board's activity; otherwise it only
 * reloads the shared adapter's items.
 */
package com.pelvolor.browser.dashboard;

import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

final class ShowTabRunnable implements Runnable {

    ShowTabRunnable(DashboardView dashboardview) {
        board = dashboardview;
    }

    final DashboardView board;
    @Override
    public final void run() {
        if(QuickAccessManager.syncHistoryPending) {
            QuickAccessManager.syncHistoryToQuickAccess(board.activity);
        } else {
            QuickAccessAdapter quickaccessadapter = QuickAccessAdapter.getInstance();
            quickaccessadapter.loadItems();
        }
    }
}
