package com.pelvolor.browsercommon.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolor.browsercommon.provider.DatabaseHelperBase;

/**
 * checkurl.db, holding the tb_checkurl queue of CheckUrlTable.
 */
public final class CheckUrlDatabase extends DatabaseHelperBase {
    private static CheckUrlDatabase instance;

    private CheckUrlDatabase(Context context) {
        super(context, "checkurl.db", 1);
    }

    public static synchronized CheckUrlDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CheckUrlDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CheckUrlTable.createTable(db);
    }
}
