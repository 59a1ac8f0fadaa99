package com.pelvolor.browsercommon;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

/**
 * Redraws the history list whenever the WebView icon database delivers an icon.
 */
final class HistoryIconListener implements android.webkit.WebIconDatabase.IconListener {

    final HistoryActivity activity;

    private HistoryIconListener(HistoryActivity historyactivity)
    {
        super();
        this.activity = historyactivity;
    }

    /**
     * The byte value is ignored; it only selects this constructor.
     */
    HistoryIconListener(HistoryActivity historyactivity, byte marker)
    {
        this(historyactivity);
    }

    @Override
	public final void onReceivedIcon(String url, Bitmap bitmap)
    {
        // Setting the same adapter again makes the list rebind its rows; the url and bitmap are
        // not read.
        activity.listView.setAdapter(activity.adapter);
    }
}
