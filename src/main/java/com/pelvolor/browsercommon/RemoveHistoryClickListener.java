/*
 * Popup menu handler that updates the visit record for the activity's selectedUrl and flags
 * QuickAccessManager for a pending history sync. It then reloads the recent URL list into the
 * activity and refreshes its adapter.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.util.AppLogger;

final class RemoveHistoryClickListener implements android.view.View.OnClickListener
{

    final HistoryActivity activity;
    final int groupPosition;
    final int position;

    RemoveHistoryClickListener(HistoryActivity historyactivity, int i, int j)
    {
        super();
        this.activity = historyactivity;
        this.groupPosition = i;
        this.position = j;
    }

    @Override
	public final void onClick(View view)
    {
        activity.popupMenu.dismiss();
        BookmarkHistory.updateHotLinkVisits(activity.selectedUrl, 0, -1);
        QuickAccessManager.syncHistoryPending = true;
        // Recent URLs are fetched only after the visit update, so the rebuilt list already
        // reflects it.
        activity.history = BookmarkHistory.getRecentUrls();
        activity.updateHistory(activity.history);
        activity.adapter.refreshData();
        AppLogger.log("History", "Remove");
    }
}
