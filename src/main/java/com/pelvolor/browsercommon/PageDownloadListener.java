/*
 * Forwards every download a tab's page starts to the activity with all details unchanged.
 */
package com.pelvolor.browsercommon;

import android.webkit.DownloadListener;

/**
 * Hands every download the page starts to the activity.
 */
final class PageDownloadListener implements DownloadListener {
    final WebViewTab tab;

    PageDownloadListener(WebViewTab tab) {
        this.tab = tab;
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength) {
        // The tab takes no action itself; the activity decides how to handle the download.
        this.tab.activity.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
