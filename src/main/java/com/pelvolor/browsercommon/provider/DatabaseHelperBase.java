/*
 * Subclasses give their schema by overriding onCreate and onUpgrade, which the inner OpenHelper
 * calls during SQLiteOpenHelper's open. getWritableDatabase keeps one proxy for the open database
 * under the object's lock. close drops that proxy, so the next getter opens the database again.
 */
package com.pelvolor.browsercommon.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one database through an SQLiteOpenHelper and hands it out wrapped in an
 * SQLiteDatabaseProxy. Creation and upgrades are passed on to onCreate and onUpgrade. Every getter
 * returns the same writable database, or null when it cannot be opened.
 */
public class DatabaseHelperBase {
    private final SQLiteOpenHelper openHelper;
    /**
     * This is cached until close, or until the database underneath is found closed.
     */
    private SQLiteDatabaseProxy database;

    public DatabaseHelperBase(Context context, String dbName, int version) {
        openHelper = new OpenHelper(context, dbName, version, this);
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final synchronized SQLiteDatabaseProxy getWritableDatabase() {
        // A database that was closed elsewhere is opened again and wrapped in a new proxy.
        if (database == null || !database.getDatabase().isOpen()) {
            try {
                database = new SQLiteDatabaseProxy(openHelper.getWritableDatabase());
            } catch (SQLiteException e) {
                // Callers must check for null: a failed open is reported this way, not by an
                // exception.
                return null;
            }
        }
        return database;
    }

    public final SQLiteDatabaseProxy getReadableDatabase() {
        return getWritableDatabase();
    }

    public final SQLiteDatabaseProxy getReadableDb() {
        return getWritableDatabase();
    }

    public final SQLiteDatabaseProxy getWritableDb() {
        return getWritableDatabase();
    }

    public final SQLiteDatabaseProxy getDatabase() {
        return getWritableDatabase();
    }

    public final synchronized void close() {
        openHelper.close();
        // With the field cleared, the next getter opens the database again instead of returning a
        // closed one.
        database = null;
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        private final DatabaseHelperBase owner;

        OpenHelper(Context context, String name, int version, DatabaseHelperBase owner) {
            super(context, name, null, version);
            this.owner = owner;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The subclass sees the same SQLiteDatabase that the open helper is creating.
            owner.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            owner.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
