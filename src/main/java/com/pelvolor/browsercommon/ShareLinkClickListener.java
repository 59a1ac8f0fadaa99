/*
 * Popup menu handler that closes the menu and sends the activity's selectedUrl as text through
 * ShareUtils, titling the chooser with the localized share-via string, then logs it.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;

final class ShareLinkClickListener implements android.view.View.OnClickListener
{

    final HistoryActivity activity;

    ShareLinkClickListener(HistoryActivity historyactivity)
    {
        super();
        this.activity = historyactivity;
    }

    @Override
	public final void onClick(View view)
    {
        activity.popupMenu.dismiss();
        ShareUtils.shareText(activity, activity.selectedUrl, activity.getText(R.string.choosertitle_sharevia).toString());
        AppLogger.log("History", "ShareLink");
    }
}
