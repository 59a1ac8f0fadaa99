package com.pelvolor.browsercommon.util;

import android.database.Cursor;

import java.util.List;

/**
 * Null-safe release of cursors and lists.
 */
public final class CursorUtils {

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void close(List list) {
        clearList(list);
    }

    public static void closeCursor(Cursor cursor) {
        close(cursor);
    }

    public static void closeQuietly(Cursor cursor) {
        try {
            close(cursor);
        } catch (RuntimeException e) {
        }
    }

    public static void release(List list) {
        clearList(list);
    }

    public static void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }
}
