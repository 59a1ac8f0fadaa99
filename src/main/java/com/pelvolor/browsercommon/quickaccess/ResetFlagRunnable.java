/*
 * Forces a quick access reload by setting needsLoad and calling loadItems. It then clears
 * syncHistoryStarted so that syncHistoryToQuickAccess can start another sync thread.
 */
package com.pelvolor.browsercommon.quickaccess;

import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

final class ResetFlagRunnable implements Runnable{

    @Override
    public final void run() {

        QuickAccessAdapter.needsLoad = true;
        final QuickAccessAdapter quickAccess = QuickAccessAdapter.getInstance();

        quickAccess.loadItems();

        QuickAccessManager.syncHistoryStarted = false;
    }
}
