/*
 * Looks up which user is logged in for a given social network source in the snsusers table of the
 * browser database, using the application-wide context from BrowserApp.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.database.Cursor;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.util.CursorUtils;

public final class SnsUsers {
	public static final String[] COLUMNS = new String[] {
				"_id",
				"uid",
				"name",
				"url",
				"parent_uid",
				"letter"};
	
	public static final String[] DETAIL_COLUMNS = new String[] {
		"_id",
		"uid",
		"name",
		"snsfrom",
		"is_login",
		"token",
		"expires_time",
		"contact_date"};
	
	/**
	 * Returns the uid of the first row whose snsfrom equals from and whose is_login is 1, or -1
	 * when no such row exists or no database is available.
	 */
	public static int getLoginUid(String from){
		SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDb();
		int uid = -1;
		if(db != null) {
			Cursor cursor = db.query("snsusers", 
					new String[] {"uid"}, 
					"snsfrom=? AND is_login=1 ", 
					new String[] {from});
			
			if(cursor != null) {
				if (cursor.moveToFirst())
					uid = cursor.getInt(0);
			}
			CursorUtils.closeCursor(cursor);
		}
		return uid;
	}
}
