/*
 * Binds each row of the download list from a download cursor. Column indexes are looked up once in
 * the constructor and reused on every bind. bindView picks an icon from the app that would open
 * the file type, fills in title and source, and then shows one of two layouts. Finished downloads
 * show a result text and date, and the rest show a progress bar and a status text. As a side
 * effect, a row without a title gets one written back to the download provider.
 */
package com.pelvolor.browsercommon;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.util.AppLogger;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

final class DownloadAdapter extends ResourceCursorAdapter {
    /**
     * Column positions in the cursor passed to the constructor; they hold only while the adapter
     * binds cursors with the same column layout.
     */
    private int dataIndex;
    private int titleIndex;
    private int descriptionIndex;
    private int statusIndex;
    private int totalBytesIndex;
    private int currentBytesIndex;
    private int mimeTypeIndex;
    private int lastModIndex;

    public DownloadAdapter(Context context, Cursor cursor) {
        super(context, R.layout.download_item, cursor);
        // getColumnIndexOrThrow makes a cursor without any of these columns fail here rather than
        // later during binding.
        dataIndex = cursor.getColumnIndexOrThrow("_data");
        titleIndex = cursor.getColumnIndexOrThrow("title");
        descriptionIndex = cursor.getColumnIndexOrThrow("description");
        statusIndex = cursor.getColumnIndexOrThrow("status");
        totalBytesIndex = cursor.getColumnIndexOrThrow("total_bytes");
        currentBytesIndex = cursor.getColumnIndexOrThrow("current_bytes");
        mimeTypeIndex = cursor.getColumnIndexOrThrow("mimetype");
        lastModIndex = cursor.getColumnIndexOrThrow("lastmod");
    }

    /**
     * Resets the visibility of every view it touches on both branches, because recycled rows may
     * come from either the finished or the running layout.
     */
    public final void bindView(View view, Context context, Cursor cursor) {
        Resources resources = context.getResources();
        String filePath = cursor.getString(dataIndex);
        String mimeType;
        // With no local file yet, the type stored in the row is used; once a path exists, the type
        // is derived from its extension instead.
        if (TextUtils.isEmpty(filePath))
            mimeType = cursor.getString(mimeTypeIndex);
        else
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(DownloadActivity.getExtension(filePath));
        ImageView imageView = (ImageView)view.findViewById(R.id.download_icon);
        if (TextUtils.isEmpty(mimeType)) {
            imageView.setImageResource(R.drawable.filemgr_ic_unknownfiletype);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            // A bare file URI with the type is enough for the package manager to find handlers by
            // type; the empty path means no real file is needed.
            intent.setDataAndType(Uri.fromParts("file", "", null), mimeType);
            PackageManager pm = context.getPackageManager();
            List list = null;
            if (pm != null)
                try {
                    // 0x10000 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept
                    // default VIEW intents are counted. A failed query is logged and falls back to
                    // the unknown icon.
                    list = pm.queryIntentActivities(intent, 0x10000);
                } catch (Exception exception) {
                    AppLogger.warn("DownloadAdapter", "bindView", exception);
                }
            // The first resolved activity's icon is used; with no handler the generic unknown-file
            // icon is shown.
            if (list != null && list.size() > 0)
                imageView.setImageDrawable(((ResolveInfo)list.get(0)).activityInfo.loadIcon(pm));
            else
                imageView.setImageResource(R.drawable.filemgr_ic_unknownfiletype);
        }
        TextView textView = (TextView)view.findViewById(R.id.download_title);
        String fileTitle = cursor.getString(titleIndex);
        // A missing title is filled from the file name, for example "song.mp3" from
        // "/sdcard/Download/song.mp3". With no path at all, a generic unknown-name string is shown
        // instead.
        if (fileTitle == null) {
            if (filePath == null) {
                fileTitle = resources.getString(R.string.download_unknown_filename);
            } else {
                fileTitle = (new File(filePath)).getName();
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", fileTitle);
                // Stores the derived title in the provider row whose id is in column 0, so later
                // binds read it directly and skip this branch.
                context.getContentResolver().update(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, cursor.getLong(0)), contentValues, null, null);
            }
        }
        textView.setText(fileTitle);
        textView = (TextView)view.findViewById(R.id.domain);
        String urlDomain = cursor.getString(descriptionIndex);
        textView.setText(urlDomain);
        long totalBytes = cursor.getLong(totalBytesIndex);
        int downloadStatus = cursor.getInt(statusIndex);
        // Completed here covers both success and error results; the error check below separates
        // the two.
        if (DownloadProvider.isStatusCompleted(downloadStatus)) {
            view.findViewById(R.id.progress_text).setVisibility(View.GONE);
            view.findViewById(R.id.download_progress).setVisibility(View.GONE);
            TextView textView2 = (TextView) view.findViewById(R.id.complete_text);
            textView2.setVisibility(View.VISIBLE);
            // HTTP 406, 411 and 412, plus statuses 490 and 492, each get their own message; any
            // other error status gets the generic download error text.
            if (DownloadProvider.isStatusError(downloadStatus)) {
                switch (downloadStatus) {
                case 406: 
                    textView2.setText(R.string.download_not_acceptable);
                    break;

                case 411: 
                    textView2.setText(R.string.download_length_required);
                    break;

                case 412: 
                    textView2.setText(R.string.download_precondition_failed);
                    break;

                case 490:
                    textView2.setText(R.string.download_canceled);
                    break;

                case 492:
                    textView2.setText(R.string.download_file_error);
                    break;

                default:
                    textView2.setText(R.string.download_error);
                    break;
                }
            } else {
                // A success message shows the total size formatted by Formatter, such as "1.5 MB".
                textView2.setText(resources.getString(R.string.download_success, Formatter.formatFileSize(context, totalBytes)));
            }
            long lastModified = cursor.getLong(lastModIndex);
            Date date = new Date(lastModified);
            // Style 3 is DateFormat.SHORT, giving a short numeric date from the row's
            // last-modified time in milliseconds.
            java.text.DateFormat dateFormat = DateFormat.getDateInstance(3);
            TextView textView3 = (TextView)view.findViewById(R.id.complete_date);
            textView3.setVisibility(View.VISIBLE);
            textView3.setText(dateFormat.format(date));
        } else {
            TextView textView1 = (TextView)view.findViewById(R.id.progress_text);
            textView1.setVisibility(View.VISIBLE);
            ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.download_progress);
            progressBar.setVisibility(View.VISIBLE);
            view.findViewById(R.id.complete_date).setVisibility(View.GONE);
            view.findViewById(R.id.complete_text).setVisibility(View.GONE);
            // Statuses 190 and 191 show only a pending text without a percentage. Every other
            // unfinished status shows running for 192 and paused for the rest.
            if (downloadStatus == 190) {
                textView1.setText(resources.getText(R.string.download_pending));
            } else if (downloadStatus == 191) {
                textView1.setText(resources.getText(R.string.download_pending_network));
            } else {
                StringBuilder sb = new StringBuilder();
                if (downloadStatus == 192)
                    sb.append(resources.getText(R.string.download_running));
                else
                    sb.append(resources.getText(R.string.download_running_paused));
                // With no known total, the percentage would divide by zero, so the bar is made
                // indeterminate instead.
                if (totalBytes > 0L) {
                    long currentBytes = cursor.getLong(currentBytesIndex);
                    // Example: 512 of 2048 bytes gives 512*100/2048 = 25, and the text reads " 25%
                    // (512 B/2.0 KB)".
                    int progress = (int)(currentBytes * 100L / totalBytes);
                    sb.append(' ').append(progress).append("% (");
                    sb.append(Formatter.formatFileSize(context, currentBytes)).append("/");
                    sb.append(Formatter.formatFileSize(context, totalBytes)).append(")");
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setIndeterminate(true);
                }
                textView1.setText(sb.toString());
            }
        }
    }
}
