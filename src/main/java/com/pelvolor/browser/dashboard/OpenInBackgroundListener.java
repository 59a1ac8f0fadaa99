/*
 * Handles a quick-access long-press option that clears the link at the held item's position and
 * adjusts its hot link visit record. It also marks the adapter for reload and the history for
 * syncing, then posts the dashboard's refresh runnable. The flags are set before the post, so the
 * refresh that later runs on the handler sees them.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.ui.ViewHolder;

final class OpenInBackgroundListener implements View.OnClickListener {

    OpenInBackgroundListener(QuickAccessLongClickListener owner, ViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    final QuickAccessLongClickListener owner;
    final ViewHolder item;
    @Override
    public final void onClick(View view) {
        owner.dashboard.quickAccessLongMenu.dismiss();
        QuickAccessManager.clearLinkAt(owner.dashboard.activity, item.position);
        BookmarkHistory.updateHotLinkVisits(item.url, 0, -1);
        QuickAccessAdapter.needsLoad = true;
        QuickAccessManager.syncHistoryPending = true;
        owner.dashboard.handler.post(owner.dashboard.refreshRunnable);
    }
}
