/*
 * Runnable that sets the title of a urls row whose url matches literally through LIKE, which in
 * SQLite ignores ASCII case. run first looks for a matching row with bit 2 of the bookmark column
 * set, and if one exists it leaves all titles alone; otherwise it updates only the first matching
 * row with bit 1 set. SQLite and illegal-state errors are logged, and the cursor is closed on
 * every path.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.util.AppLogger;

/**
 * 更新网址标题
 * 
 *
 */
final class BookmarkTitleUpdater implements Runnable {
	private final String url;
	private final String title;

	BookmarkTitleUpdater(String url, String title) {
		this.url = url;
		this.title = title;
	}

	@Override
	public void run() {
		Log.d(BookmarkHistory.logTag, "onReceivedTitle UpdateTitleRunnable ");
		// The database comes from the shared helper singleton rather than a constructor argument;
		// a null database makes run do nothing.
		BrowserDatabaseHelper bookmark = BrowserDatabaseHelper.getInstance(BrowserApp.application);
		SQLiteDatabaseProxy sqliteDatabase = bookmark.getDatabase();

		// 判断是否书签，只有不是书签时才更新标题

		if (sqliteDatabase != null) {
			
			Cursor cursor = null;
			try {
				// The url is bound as a LIKE pattern with backslash as the escape; \, % and _ in
				// it are escaped so they match literally.
				String[] linkId = new String[] { url.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") };

				// 书签不更新标题
				cursor = sqliteDatabase.query("urls", new String[] { "_id" },
				"url LIKE ? ESCAPE '\\' AND bookmark & 2", linkId, null);
				if ((null != cursor) && (cursor.getCount() > 0))
				{
					AppLogger.debugLog(BookmarkHistory.logTag, "should not update the title of bookmark");
					// Returning here still runs the finally block, which closes this cursor.
					return;
				}

				// 从非书签项中更新标题
				cursor.close();
				cursor = sqliteDatabase.query("urls", new String[] { "_id" },
				"url LIKE ? ESCAPE '\\' AND bookmark & 1", linkId, null);
				// Only the first matching row is renamed, even when several match.
				if (null != cursor && cursor.moveToFirst()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("title", title);
					sqliteDatabase.update("urls", contentValues, "_id = ?", new String[] { Integer
							.valueOf(cursor.getInt(0)).toString() });

					if (BookmarkHistory.DEBUG)
					{
						Log.d(BookmarkHistory.logTag, "update title" + title);
					}
				}
			} catch (IllegalStateException e) {
				Log.e(BookmarkHistory.logTag, "Tab onReceived title", e);

			} catch (SQLiteException e) {
				Log.e(BookmarkHistory.logTag, "onReceivedTitle() caught SQLiteException: ", e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}

		}
	}

}
