/*
 * Posted to a handler to refresh the dashboard: each run fetches the shared QuickAccessAdapter
 * instance and has it reload its items.
 */
package com.pelvolor.browser.dashboard;

import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

final class RefreshTabsRunnable implements Runnable {

    RefreshTabsRunnable(DashboardView dashboardview) {
        board = dashboardview;
    }

    final DashboardView board;
    @Override
    public final void run() {
        QuickAccessAdapter quickaccessadapter = QuickAccessAdapter.getInstance();
        quickaccessadapter.loadItems();
    }
}
