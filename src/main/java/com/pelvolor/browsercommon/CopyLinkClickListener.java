/*
 * Popup menu handler that closes the menu, then copies the URL currently held in the activity's
 * selectedUrl field, and logs the action.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class CopyLinkClickListener implements android.view.View.OnClickListener
{

    final HistoryActivity activity;

    CopyLinkClickListener(HistoryActivity historyactivity)
    {
    	super();
        this.activity = historyactivity;
    }

    @Override
	public final void onClick(View view)
    {
        activity.popupMenu.dismiss();
        activity.copyLink(activity.selectedUrl);
        AppLogger.log("History", "CopyLink");
    }
}
