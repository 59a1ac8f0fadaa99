package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;

/**
 * Writes one visit of url to the history, on its own thread.
 */
final class HistoryUpdateRunnable implements Runnable {
    final TabWebViewClient client;
    final String url;

    HistoryUpdateRunnable(TabWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public final void run() {
        BookmarkHistory.recordVisit(this.url);
    }
}
