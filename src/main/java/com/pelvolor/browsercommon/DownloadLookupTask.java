/*
 * Background task that looks up bookmark and history rows matching a page's URLs. It closes the
 * cursor when nothing matches or when the task is cancelled. One constructor reads the original
 * URL, URL and user agent from a tab's WebView. The other takes only a content resolver and a URL.
 */
package com.pelvolor.browsercommon;

import a.a.a.a.b.c;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;

final class DownloadLookupTask extends AsyncTask {
    private final String originalUrl;
    private final String url;
    private final String userAgent;
    private Cursor cursor;
    WebViewTab owner;
    private final ContentResolver resolver;

    public DownloadLookupTask(WebViewTab tab, ContentResolver contentResolver, WebView webView) {
        owner = tab;
        resolver = contentResolver;
        originalUrl = webView.getOriginalUrl();
        url = webView.getUrl();
        userAgent = webView.getSettings().getUserAgentString();
    }

    /**
     * Without a tab there is no owner, original URL or user agent; only the given URL is matched.
     */
    public DownloadLookupTask(ContentResolver contentResolver, String s) {
        owner = null;
        resolver = contentResolver;
        originalUrl = null;
        url = s;
        userAgent = null;
    }

    public final Object doInBackground(Object objs[]) {
        // The cursor is kept in a field so onCancelled can close it if the task is cancelled.
        cursor = BookmarkHistory.queryUrlMatches(originalUrl, url, true);
        // An empty result is closed at once and the task returns null.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null)
                cursor.close();
        } else {
            android.a.a.a_2 httpClient = android.a.a.a_2.a();
            new c((byte) 0);
            httpClient.c();
            throw new RuntimeException("Stub!");
        }
        return null;
    }

    /**
     * Runs instead of onPostExecute after cancel, so this is where a cursor left open by
     * doInBackground is released.
     */
    protected final void onCancelled() {
        if (cursor != null)
            cursor.close();
    }
}
