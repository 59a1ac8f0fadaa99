/*
 * Wraps a SQLiteDatabase so that each call logs and swallows exceptions instead of throwing them.
 * Data calls run only while the database is non-null and open, and otherwise return a sentinel:
 * null for cursors and -1 for counts and row ids, which callers must check. The transaction calls
 * check only for null, and getDatabase hands back the wrapped object for any other use.
 */
package com.pelvolor.browsercommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolor.browsercommon.util.AppLogger;

public final class SQLiteDatabaseProxy {
    /**
     * Set only by the constructor and possibly null, which is why every method checks it first.
     */
    private SQLiteDatabase database;

    public SQLiteDatabaseProxy(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Every query overload ends here with distinct set to false. It returns null both when the
     * database is closed and when the query throws.
     */
    private Cursor queryInternal(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor c = null;
        if (this.database != null && this.database.isOpen()) {
            try {
                c = this.database.query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "query", e);
            }
        }

        return c;
    }

    public final int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Starts at -1 so a skipped or failed update can be told apart from one that matched zero
        // rows.
        int count = -1;
        if (this.database != null && this.database.isOpen()) {
            try {
                count = this.database.update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "update", e);
            }
        }

        return count;
    }

    public final int delete(String table, String whereClause, String[] whereArgs) {
        int count = -1;
        if (this.database != null && this.database.isOpen()) {
            try {
                count = this.database.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "delete", e);
            }
        }

        return count;
    }

    public final long insert(String table, String nullColumnHack, ContentValues values) {
        // -1 covers a closed database, a thrown exception and SQLiteDatabase.insert's own failure
        // result alike.
        long result = -1L;
        if (this.database != null && this.database.isOpen()) {
            try {
                result = this.database.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "insert", e);
            }
        }

        return result;
    }

    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor c = null;
        if (this.database != null && this.database.isOpen()) {
            try {
                c = this.database.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "rawQuery", e);
            }
        }

        return c;
    }

    /**
     * This overload and the next differ only in the fourth parameter's type, so passing a literal
     * null there is ambiguous and needs a cast to pick one.
     */
    public final Cursor query(String table, String[] columns, String selection, String orderBy) {
        return this.queryInternal(table, columns, selection, null, null, null, orderBy, null);
    }

    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        return this.queryInternal(table, columns, selection, selectionArgs, null, null, null, null);
    }

    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return this.queryInternal(table, columns, selection, selectionArgs, null, null, orderBy, null);
    }

    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return this.queryInternal(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Unlike the data calls, the transaction methods skip the isOpen check and rely on the catch
     * when the database is closed.
     */
    public final void setTransactionSuccessful() {
        if (this.database != null) {
            try {
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "setTransactionSuccessful", e);
            }
        }

    }

    public final void execSQL(String sql) {
        // A null statement is ignored rather than passed on.
        if (this.database != null && this.database.isOpen() && sql != null) {
            try {
                this.database.execSQL(sql);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "query", e);
            }
        }

    }

    public final void beginTransaction() {
        if (this.database != null) {
            try {
                this.database.beginTransaction();
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "beginTransaction", e);
            }
        }

    }

    public final void endTransaction() {
        if (this.database != null) {
            try {
                this.database.endTransaction();
            } catch (Exception e) {
                AppLogger.debugWithThrowable("SQLiteDatabaseProxy", "endTransaction", e);
            }
        }

    }

    /**
     * Gives direct access with none of the null, open-state or exception guards above.
     */
    public final SQLiteDatabase getDatabase() {
        return this.database;
    }
}
