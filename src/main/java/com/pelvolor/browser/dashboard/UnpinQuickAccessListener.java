/*
 * Handles the unpin option of the quick-access long-press menu: it closes the menu, unlocks the
 * link at the held item's position, marks the adapter for reload and posts the dashboard's refresh
 * runnable. The flag is set before the post so that the queued refresh sees it.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;

import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.util.AppLogger;

final class UnpinQuickAccessListener implements View.OnClickListener {

    UnpinQuickAccessListener(QuickAccessLongClickListener owner, ViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    final QuickAccessLongClickListener owner;
    final ViewHolder item;
    @Override
    public final void onClick(View view) {
        owner.dashboard.quickAccessLongMenu.dismiss();
        QuickAccessManager.unlockLink(owner.dashboard.activity, item.position);
        QuickAccessAdapter.needsLoad = true;
        owner.dashboard.handler.post(owner.dashboard.refreshRunnable);
        AppLogger.log("Dashboard", "OpenQuickAccessInNewWindow");
    }
}
