/*
 * Started by DownloadProvider, the service keeps one worker thread at a time. run queries the
 * oldest runnable row, transfer writes it through TransferStream, and the loop repeats until the
 * query finds none. The fields rowId, total, bytes, progress and lastUpdate describe the single
 * row in transfer and are reset when it starts. A row's state is kept only in the provider: the
 * worker writes status, path and byte counts back, and reads control to notice a pause or a
 * delete.
 */
package com.pelvolor.browsercommon.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Transfers the runnable rows of the downloads table (status below 200, control 0) one after
 * another on one worker thread, into the download path, and stops when none is left. A row whose
 * control turns to 1 (pause) or which is deleted stops its transfer at the next write; a resumed
 * row starts again from the beginning.
 */
public class DownloadService extends Service implements DownloadController, Runnable {
    private Thread worker;
    /**
     * Row being transferred. updateRow and control() address it through its row URI.
     */
    private long rowId;
    /**
     * Null when total_bytes is not above 0, that is when the size is unknown.
     */
    private Long total;
    private long bytes;
    /**
     * Last percent reported. It starts at -1, so the first write always reports.
     */
    private int progress;
    private long lastUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes sure the app's startup has run, since the provider can start the service without
        // the activity.
        if (!BrowserApp.initialized) {
            ((BrowserApp) getApplicationContext()).startApp();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // A killed process does not bring the service back by itself. The rows stay, and the next
        // insert or control change starts it again.
        return START_NOT_STICKY;
    }

    public synchronized void handleIntent(Intent intent) {
        // This check and the worker's clearing of worker happen under the same lock. A start that
        // arrives while the last query runs therefore either finds the thread, whose loop then
        // sees the new row, or finds null and starts a new thread.
        if (worker == null) {
            attachThread(new Thread(this, "DownloadService"));
        }
    }

    public synchronized void attachThread(Thread thread) {
        worker = thread;
        thread.start();
    }

    public void run() {
        while (true) {
            Cursor cursor;
            synchronized (this) {
                // The column order fixes the indices transfer reads: 0 id, 1 uri, 2 hint, 3 _data,
                // 4 total_bytes, 5 mimetype, 6 visibility, 7 package, 8 class. Ordering by _id
                // takes the oldest first.
                cursor = getContentResolver().query(DownloadProvider.CONTENT_URI, new String[]{"_id", "uri", "hint",
                        "_data", "total_bytes", "mimetype", "visibility", "notificationpackage", "notificationclass"},
                        "status<? AND control=?", new String[]{"200", "0"}, "_id");
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    worker = null;
                    stop();
                    return;
                }
            }
            try {
                transfer(cursor);
            } finally {
                // The cursor is closed after each row and the query runs again, so pauses, deletes
                // and new rows made meanwhile are seen.
                cursor.close();
            }
        }
    }

    private void transfer(Cursor row) {
        rowId = row.getLong(0);
        String url = row.getString(1);
        String path = row.getString(3);
        // A resumed row keeps its _data, so it writes the same file again. FileOutputStream
        // truncates it, which is why the transfer starts from zero.
        if (path == null) {
            path = newFilePath(row.getString(2), url);
        }
        total = row.getLong(4) > 0L ? Long.valueOf(row.getLong(4)) : null;
        bytes = 0L;
        progress = -1;
        lastUpdate = 0L;
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(192));
        values.put("_data", path);
        values.put("current_bytes", Long.valueOf(0L));
        // Status 192 and the path are stored before any byte is written, so
        // PackageFileGuard.isProtected can find the file while it grows.
        updateRow(values);

        boolean done;
        try {
            done = DownloadUtil.downloadToStream(url, new TransferStream(new FileOutputStream(path)));
        } catch (IOException e) {
            values.clear();
            // Opening the file can throw FileNotFoundException. Status 492 is at least 200, so the
            // loop does not pick the row up again.
            values.put("status", Integer.valueOf(492));
            updateRow(values);
            return;
        }
        values.clear();
        if (done) {
            values.put("status", Integer.valueOf(200));
            values.put("current_bytes", Long.valueOf(bytes));
            // total_bytes becomes the count actually written, whatever size was expected.
            values.put("total_bytes", Long.valueOf(bytes));
            values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
            if (row.getString(5) == null) {
                // With no stored type, one is guessed from the file extension, e.g. "report.pdf"
                // gives "application/pdf".
                values.put("mimetype", MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(path)));
            }
            updateRow(values);
            if (row.getInt(6) == 1) {
                // The row id is the notification id, so each download has its own notification.
                showNotification((int) rowId, completedNotification(row.getString(7), row.getString(8), path));
            }
            sendCompleted(row.getString(7));
            return;
        }
        // A false result is told apart by the row: -1 when deleted, 1 when paused, 0 when it
        // failed by itself.
        int control = control();
        if (control == -1) {
            // deleted while running: its partial file goes too
            new File(path).delete();
        } else if (control == 1) {
            values.put("current_bytes", Long.valueOf(bytes));
            // Status stays 192 while paused. control=1 keeps the row out of the query until a
            // resume sets it back to 0.
            updateRow(values);
        } else {
            // failed: the file it opened goes too, so its name stays free
            new File(path).delete();
            // Status 491 is at least 200, so a failed row is not retried.
            values.put("status", Integer.valueOf(491));
            updateRow(values);
        }
    }

    /** A new name in the download path: the hint, else the URL's file name, with -1, -2... if taken. */
    private static String newFilePath(String hint, String url) {
        String dir = BrowserSettings.getInstance().getDownloadPath();
        new File(dir).mkdirs();
        // If the hint "a.txt" exists, "a-1.txt", then "a-2.txt" are tried. "readme" gives
        // "readme-1". For ".profile" the dot is at 0, so the suffix goes at the end: ".profile-1".
        String name = TextUtils.isEmpty(hint) ? URLUtil.guessFileName(url, null, null) : hint;
        int dot = name.lastIndexOf('.');
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, dot > 0 ? name.substring(0, dot) + "-" + i + name.substring(dot) : name + "-" + i);
        }
        return file.getPath();
    }

    private void updateRow(ContentValues values) {
        // A row URI, so the provider limits the update to _id=rowId.
        getContentResolver().update(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, rowId), values, null, null);
    }

    /** The current row's control, or -1 when the row is gone. */
    private int control() {
        Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, rowId),
                new String[]{"control"}, null, null, null);
        try {
            // A missing row gives -1, which isCancelled treats as a cancel.
            return cursor == null || !cursor.moveToFirst() ? -1 : cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Notification completedNotification(String pkg, String cls, String path) {
        Intent open = new Intent();
        // The class is only set when both names are known. Otherwise the notification carries an
        // empty intent.
        if (pkg != null && cls != null) {
            open.setClassName(pkg, cls);
        }
        return new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(new File(path).getName())
                .setContentText(getString(R.string.download_success, Formatter.formatFileSize(this, bytes)))
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
    }

    /** Tells the package that asked for the download, when it is installed under this app's uid. */
    private void sendCompleted(String pkg) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed.
            // A package under another uid gets no broadcast.
            if (pkg != null && isInstalled(getApplicationInfo().uid, pkg)) {
                sendBroadcast(new Intent("android.intent.action.DOWNLOAD_COMPLETED").setPackage(pkg));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: nobody to tell
        }
    }

    public boolean isInstalled(int uid, String packageName) throws PackageManager.NameNotFoundException {
        return getPackageManager().getApplicationInfo(packageName, 0).uid == uid;
    }

    public void showNotification(int id, Notification notification) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
    }

    /** Percent of the current transfer; also stores the bytes written so far in its row. */
    public void setProgress(int progress) {
        this.progress = progress;
        // The time is kept so TransferStream can report again after 500 ms even when the percent
        // has not changed.
        lastUpdate = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("current_bytes", Long.valueOf(bytes));
        updateRow(values);
    }

    public Long getTotal() {
        return total;
    }

    public Integer getProgress() {
        return Integer.valueOf(progress);
    }

    public long getBytes() {
        return bytes;
    }

    /** True once the current row is paused or deleted. */
    public boolean isCancelled() {
        // This runs one provider query for each write call on the stream.
        return control() != 0;
    }

    public void stop() {
        stopSelf();
    }

    /** Counts what is written, keeps the row's progress current and stops a cancelled transfer. */
    private final class TransferStream extends FilterOutputStream {
        TransferStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            // The check comes before the data is written, so a paused or deleted row gets no more
            // bytes. The exception ends downloadToStream's copy.
            if (isCancelled()) {
                throw new IOException("download cancelled");
            }
            out.write(buffer, offset, count);
            bytes += count;
            // Example: a total of 2000 with 500 written gives 25. With an unknown total it stays
            // 0.
            int percent = total == null ? 0 : (int) (bytes * 100L / total.longValue());
            // With an unknown total only the first write and the 500 ms rule trigger a report.
            if (percent != progress || System.currentTimeMillis() - lastUpdate >= 500L) {
                setProgress(percent);
            }
        }
    }
}
