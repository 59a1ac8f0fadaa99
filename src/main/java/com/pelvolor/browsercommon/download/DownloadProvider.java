/*
 * Keeps download rows in one SQLite table and serves them through the ContentProvider calls.
 * Query, update and delete take either the table URI or a row URI, and where and whereArgs turn a
 * row URI into an _id condition. Each write that changes something notifies observers of the table
 * URI. Insert, and any update that sets control, start DownloadService, which reads the runnable
 * rows back through this provider and writes their progress into them.
 */
package com.pelvolor.browsercommon.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The downloads table: content://com.pelvolor.browser.downloads/downloads, and /downloads/ID for
 * one row. Status 190 pending, 191 waiting for network, 192 running, 193 paused or resuming
 * (control 1 pauses, 0 runs), 2xx success, 4xx/5xx errors. Inserting a row, or changing its
 * control, starts DownloadService.
 */
public final class DownloadProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.pelvolor.browser.downloads/downloads");
    /**
     * This is the same Uri object as CONTENT_URI under a second name.
     */
    public static final Uri contentUri = CONTENT_URI;
    private static final String TABLE = "downloads";
    private SQLiteOpenHelper helper;

    /**
     * The range is half-open: 200 and 299 count, 300 does not.
     */
    public static boolean isCompleted(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    /**
     * Failed and isStatusError cover the same 400 to 599 range.
     */
    public static boolean isFailed(int status) {
        return isStatusError(status);
    }

    /** Success or error: the transfer has ended. */
    public static boolean isStatusCompleted(int status) {
        return isCompleted(status) || isStatusError(status);
    }

    public static boolean isFinished(int status) {
        return isStatusCompleted(status);
    }

    public static boolean isPaused(int status) {
        return status == 193;
    }

    @Override
    public boolean onCreate() {
        // The database is at version 1. With the empty onUpgrade, a higher version number leaves
        // the existing table as it is.
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The defaults status 190 and control 0 let a row inserted without them match
                // DownloadService's query, status<200 AND control=0, straight away.
                db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, cookiedata TEXT,"
                        + " useragent TEXT, referer TEXT, notificationpackage TEXT, notificationclass TEXT,"
                        + " visibility INTEGER DEFAULT 0, mimetype TEXT, hint TEXT, description TEXT,"
                        + " total_bytes INTEGER DEFAULT 0, current_bytes INTEGER DEFAULT 0, title TEXT,"
                        + " status INTEGER DEFAULT 190, control INTEGER DEFAULT 0, _data TEXT, lastmod INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** For /downloads/ID the row id becomes the first condition and the first argument. */
    private static String where(Uri uri, String selection) {
        // The table URI has one path segment, so the caller's selection is used unchanged.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // For example, /downloads/7 with "status=?" becomes "_id=? AND (status=?)". The
        // parentheses keep an OR in the caller's selection inside the id condition.
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // The row id goes first because where() puts "_id=?" first. Example: /downloads/7 with
        // {"192"} gives {"7","192"}, and null arguments give {"7"}.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    private void changed() {
        // Observers of the table URI are notified whatever the URI of the write.
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // The whole table is watched, so a single-row cursor is also told of changes to other
        // rows.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/download" : "vnd.android.cursor.item/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The caller's values are copied, so setting lastmod does not change the caller's object.
        // Any lastmod the caller passed is replaced.
        ContentValues row = new ContentValues(values);
        row.put("lastmod", Long.valueOf(System.currentTimeMillis()));
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        // SQLiteDatabase.insert returns -1 on failure. Then nothing is notified and no service is
        // started.
        if (id == -1L) {
            return null;
        }
        changed();
        // Starting the service again for each insert adds no thread while a worker is running,
        // because handleIntent only creates one when none is recorded.
        getContext().startService(new Intent(getContext(), DownloadService.class));
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        // A delete that matched no row sends no notification.
        if (count > 0) {
            changed();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            changed();
            // Only control changes restart the service, for example a resume that sets control
            // back to 0. The service's own status and progress writes leave out control, so they
            // do not start it again.
            if (values.containsKey("control")) {
                getContext().startService(new Intent(getContext(), DownloadService.class));
            }
        }
        return count;
    }
}
