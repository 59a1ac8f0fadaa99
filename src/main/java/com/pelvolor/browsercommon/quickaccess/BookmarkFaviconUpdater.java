/*
 * Runnable that stores one favicon on every urls row that BookmarkHistory.queryUrlMatches returns
 * for a url and title. run encodes the bitmap once as PNG and writes the same bytes to each
 * matched row by its _id, then closes the cursor; with a null database it does nothing.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;

import java.io.ByteArrayOutputStream;

/**
 * 更新书签图标
 *
 */
final class BookmarkFaviconUpdater implements Runnable {
    final Bitmap favicon;
    final SQLiteDatabaseProxy database;
    final String title;
    final String url;

    BookmarkFaviconUpdater(SQLiteDatabaseProxy database, String url, String title,
            Bitmap favicon) {
        this.database = database;
        this.url = url;
        this.title = title;
        this.favicon = favicon;
    }

    @Override
    public final void run() {
    	if(BookmarkHistory.DEBUG)
    		Log.d(BookmarkHistory.logTag, "updateBookmarkFavicon run.....");

        if (database != null) {
            Cursor cursor = BookmarkHistory.queryUrlMatches(url, title, false);
            if (cursor == null) {
            	if(BookmarkHistory.DEBUG)
            		Log.d(BookmarkHistory.logTag, "updateBookmarkFavicon cursor is null");
                return;
            }

            // An empty cursor skips the encoding and updates nothing, and the cursor is still
            // closed below.
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // PNG is lossless, so the quality of 100 has no effect; the bytes are built once
                // and reused for every row.
                favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
                values.put("favicon", os.toByteArray());
                do {
                	if(BookmarkHistory.DEBUG)
                		Log.d(BookmarkHistory.logTag, "updateBookmarkFavicon update " + cursor.getInt(0));
                    // Column 0 of the cursor is taken as the row _id.
                    database.update("urls", values, "_id = " + cursor.getInt(0), null);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }
}
