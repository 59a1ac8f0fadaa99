package com.pelvolor.browsercommon;

import android.os.AsyncTask;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;

/**
 * Records the words of a web search intent among the stored searches, off the UI thread.
 */
final class UrlCheckTask extends AsyncTask<Void, Void, Void> {
    final BrowserActivity activity;
    final String text;

    UrlCheckTask(BrowserActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    protected final Void doInBackground(Void... unused) {
        BookmarkHistory.updateOrAddSearchKey(this.text);
        return null;
    }
}
