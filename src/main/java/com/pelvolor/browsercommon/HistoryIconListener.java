/*
 * When the web icon database delivers any favicon, re-sets the activity's existing adapter on its
 * list so the rows are rebuilt and can pick up the new icon.
 */
package com.pelvolor.browsercommon;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

final class HistoryIconListener implements android.webkit.WebIconDatabase.IconListener {

    final HistoryActivity activity;

    HistoryIconListener(HistoryActivity historyactivity)
    {
        super();
        this.activity = historyactivity;
    }

    @Override
	public final void onReceivedIcon(String url, Bitmap bitmap)
    {
        activity.listView.setAdapter(activity.adapter);
    }
}
