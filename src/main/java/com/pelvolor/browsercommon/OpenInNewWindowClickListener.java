/*
 * Popup menu handler that closes the menu, opens the URL held in the activity's selectedUrl with
 * the new-window flag set to true, and logs the action.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class OpenInNewWindowClickListener implements android.view.View.OnClickListener
{
    final HistoryActivity activity;

    OpenInNewWindowClickListener(HistoryActivity historyactivity)
    {
        super();
        this.activity = historyactivity;
    }

    @Override
	public final void onClick(View view)
    {
        activity.popupMenu.dismiss();
        activity.openUrl(activity.selectedUrl, true);
        AppLogger.log("History", "OpenInNewWindow");
    }
}
