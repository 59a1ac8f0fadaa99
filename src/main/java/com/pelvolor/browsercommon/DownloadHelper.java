/*
 * Queues a download by inserting one row into DownloadProvider, with the notification pointing at
 * DownloadFileActivity, then tells the user with a short toast.
 */
package com.pelvolor.browsercommon;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.download.DownloadProvider;

/**
 * Starts a download outside a page, e.g. again from the download list.
 */
final class DownloadHelper {
    static void startDownload(Context context, String title, String url) {
        ContentValues values = new ContentValues();
        values.put("uri", url);
        values.put("title", title);
        values.put("hint", title);
        values.put("notificationpackage", context.getPackageName());
        values.put("notificationclass", DownloadFileActivity.class.getCanonicalName());
        values.put("visibility", Integer.valueOf(1));
        // The description is the url's host, which Uri.getHost gives as null for a url without
        // one.
        values.put("description", Uri.parse(url).getHost());
        context.getContentResolver().insert(DownloadProvider.CONTENT_URI, values);
        // The toast shows whatever insert returned.
        Toast.makeText(context, R.string.toast_download_begin, Toast.LENGTH_SHORT).show();
    }
}
