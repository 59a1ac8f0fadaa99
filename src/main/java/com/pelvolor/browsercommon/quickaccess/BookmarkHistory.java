package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebIconDatabase;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.util.UrlUtils;

import java.util.Date;

/**
 * Holds only static members, so every call opens the database itself through BrowserDatabaseHelper
 * and keeps no state between calls.
 */
public final class BookmarkHistory {
    static final String logTag = BrowserApp.logTag + ".Urls";
    static final boolean DEBUG = BrowserApp.debugBuild;

    /**
     * The column order is relied on by position elsewhere: index 0 is _id, 1 is url, 2 is visits
     * and 4 is bookmark, so reordering breaks recordVisit, addBookmarkToParent and
     * deleteHistoryWhere.
     */
    static public final String[] urlColumns = {"_id",
            "url",
            "visits",
            "date",
            "bookmark",
            "title",
            "favicon",
            "touch_icon",
            "user_entered",
            "parent"
    };

    /**
     * Projection for truncateHistory, which only needs the id to delete and the date to sort by.
     */
    static public final String[] dateColumns = {"_id",
            "date"
    };

    /**
     * Used by updateOrAddSearchKey, which reads visits by column name rather than by position.
     */
    static public final String[] bookmarkColumns = {"_id",
            "url",
            "bookmark",
            "visits",
            "date"
    };

    /**
     * Counts rows whose bookmark value has bit 2 set, using the caller's context rather than the
     * application. Returns 0 when the database is unavailable or the count row cannot be read.
     */
    public static int getBookmarkCount(Context context) {
        int count = 0;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(context).getReadableDatabase();
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(_id) from urls where bookmark & 2",
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                CursorUtils.close(cursor);
            }
        }
        return count;
    }

    /**
     * 记录浏览记录
     *
     * @param url 地址
     * @return 浏览次数
     */
    static public final int recordVisit(String url) {
        int visitCount = 1;
        if (DEBUG) Log.d(logTag, "updateVisitedHistory: url=" + url);
        Cursor athcmp = null;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database != null) {
            try {
                athcmp = getUrlVariantRows(url, null);
                if (athcmp != null && !athcmp.isClosed() && athcmp.moveToFirst()) {
                    //URL链接已经存在
                    if (DEBUG) Log.d(logTag, "updateVisitedHistory url = " + url);
                    // Only the first matching row is updated. For example, a row with visits 3
                    // becomes visits 4 with today's date, and the method returns 4.
                    final long theDate = new Date().getTime();
                    final String[] atuuc = {String.valueOf(athcmp.getInt(0))};
                    int bookmark = athcmp.getInt(4);
                    // Sets the history bit while keeping every other flag, so a bookmark that is
                    // visited also shows up in history.
                    bookmark |= 1;
                    ContentValues athcmpe = new ContentValues();
                    visitCount = athcmp.getInt(2) + 1;
                    athcmpe.put("visits", visitCount);
                    athcmpe.put("date", theDate);
                    athcmpe.put("bookmark", bookmark);
                    database.update("urls", athcmpe, "_id = ?", atuuc);
                } else {
                    //URL链接不存在，添加到URL中
                    if (DEBUG) Log.d(logTag, "addNewHistory url = " + url);
                    final long theDate = new Date().getTime();
                    // Runs before the insert so that the history limit is enforced on the rows
                    // that existed before this one.
                    truncateHistory(database);
                    ContentValues athcmpe = new ContentValues();
                    athcmpe.put("url", url);
                    athcmpe.put("visits", 1);
                    athcmpe.put("date", theDate);
                    athcmpe.put("bookmark", 1);
                    // The title starts as the URL itself, because no page title is known when the
                    // visit is recorded.
                    athcmpe.put("title", url);
                    athcmpe.put("user_entered", 0);
                    database.insert("urls", "url", athcmpe);
                    visitCount = 1;
                }
            } catch (IllegalStateException e) {
                if (DEBUG) Log.e(logTag, "updateVisitedHistory", e);
                visitCount = 1;
            } finally {
                CursorUtils.close(athcmp);
            }
        }
        return visitCount;

    }

    /**
     * Get a cursor to the most visited history entries
     *
     * @param gbLimit maximum number of rows
     * @return The cursor over the most visited history entries
     */
    static public final Cursor getMostVisited(int gbLimit) {

        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database == null) {
            return null;
        }

        Cursor gmv;
        final String[] sqy = {"1"};
        String sao = "visits DESC limit 0," + gbLimit;
        // The "?" is bound to the string "1", and SQLite converts it to a number for the bitwise
        // AND, so only rows carrying the history bit match.
        gmv = database.query("urls", urlColumns, "bookmark&?", sqy, sao);
        return gmv;
    }


    /**
     * Find all items in the database whose URL matches one of the given
     * strings, with or without a query part.
     *
     * @param url           The first string to compare to URL; the second one is used when null.
     * @param title         The second string to compare to URL.
     * @param bookmarksOnly Whether only bookmarks are matched.
     * @return Cursor A cursor with all matching items.
     */
    static public Cursor queryUrlMatches(String url, String title, boolean bookmarksOnly) {
        if (null == title){
            return null;
        }
        Cursor cursor = null;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database != null) {
            String matchAgainst = url == null ? title : url;
            // Both strings lose their query part. For example, url "a.com/p?x=1" and title "b.com"
            // give the arguments "a.com/p", "b.com", "a.com/p?" and "b.com?".
            String urlPart = stripQuery(matchAgainst);
            String titlePart = stripQuery(title);
            final String[] sAt = {urlPart, titlePart, urlPart + "?", titlePart + "?"};
            String qMat = null;
            // The LIKE terms append '%' to "part?", so a stored URL matches when it equals the
            // stripped string or is that string followed by any query. The bookmark variant adds
            // the bit 2 filter around the whole OR group.
            if (bookmarksOnly)
                qMat = "(" + "url == ? OR url == ? OR url LIKE ? || '%' OR url LIKE ? || '%'" + ") AND bookmark & 2";
            else
                qMat = "url == ? OR url == ? OR url LIKE ? || '%' OR url LIKE ? || '%'";
            return database.query("urls", new String[]{"_id"}, qMat, sAt, null);
        }
        return cursor;
    }

    /**
     * A null where clause makes deleteHistoryWhere act on every row of the table.
     */
    static public final void clearHistory() {
        deleteHistoryWhere(null);
    }

    /**
     * 添加一个书签
     *
     * @param context      上下文
     * @param url          链接
     * @param title        标题
     */
    public static void addBookmark(Context context, String url, String title) {
        addBookmarkToParent(context, url, title, 0);
    }

    /**
     * 添加一个书签
     *
     * @param context      上下文
     * @param url          链接
     * @param title        标题
     * @param parent       父节点
     */
    public static void addBookmarkToParent(Context context, String url, String title,int parent) {
        Cursor cursor = null;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("url", url);
            contentValues.put("parent",parent);
            // Set before the lookup so that the date is written on both the update paths and the
            // insert path.
            if(parent == 1){
                contentValues.put("date", System.currentTimeMillis());
            }
            try {
                cursor = getUrlVariantRows(url, null);
                if (cursor != null && !cursor.isClosed()) {
                    boolean favIconReady = false;
                    // Rewinds to before the first row so the loop below visits every URL variant
                    // from the start.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        // An existing bookmark among the variants is overwritten with the new
                        // title, URL and parent. The bookmark column is not included, so its flags
                        // stay as they were.
                        if (BookmarkFlags.isBookmark(cursor.getInt(4))) {
                            if (DEBUG)
                                Log.d(logTag, "find same bookmark id=" + cursor.getInt(0) + ", then update it");
                            database.update("urls", contentValues, "_id" + " = " + cursor.getInt(0), null);
                            favIconReady = true;
                            break;
                        }
                    }
                    // No variant is a bookmark yet: the first matching row, typically a history
                    // entry, gets bit 2 added to its flags. Only when no row matches at all is a
                    // new one inserted.
                    if (!favIconReady) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            contentValues.put("bookmark", (cursor.getInt(4)) |
                                    2);
                            database.update("urls", contentValues, "_id" +
                                    " = " + cursor.getInt(0), null);
                            if (DEBUG)
                                Log.d(logTag, "change history id=" + cursor.getInt(0) + " to bookmark");
                        } else {
                            if(parent != 1){
                                contentValues.put("date", 0);
                            }
                            // A new bookmark starts with bit 2 alone and zero visits, so it stays
                            // out of the history and most-visited queries, which filter on bit 1.
                            contentValues.put("bookmark", 2);
                            contentValues.put("visits", 0);
                            database.insert("urls", null, contentValues);
                            if (DEBUG) Log.d(logTag, "insert a new bookmark");
                        }
                    }
                }
            } catch (IllegalStateException e) {
                if (!DEBUG) Log.e(logTag, "addBookmark", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            try {
                // Asks the WebView icon database to keep this page's icon; removeFromBookmarks
                // makes the matching release call.
                WebIconDatabase.getInstance().retainIconForPageUrl(url);
            } catch (RuntimeException e) {
                if (!DEBUG) Log.e(logTag, "addBookmark", e);
            }

            if (context != null)
                Toast.makeText(context, R.string.added_to_bookmarks, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Limits plain history rows, meaning those with neither bit 2 nor bit 4 set. Rows are sorted
     * by ascending date, so the cursor starts at the oldest entry.
     */
    static private void truncateHistory(SQLiteDatabaseProxy db) {
        if (db != null) {
            Cursor cursor = null;
            try {
                StringBuffer w = new StringBuffer().append("bookmark & 2=0")
                        .append(" AND ")
                        .append("bookmark & 4=0");
                cursor = db.query("urls", dateColumns,
                        w.toString(),
                        null, "date");
                if (cursor != null && !cursor.isClosed()) {
                    // once 250 plain history rows exist, drop the 5 oldest
                    if (cursor.moveToFirst() &&
                            cursor.getCount() >= 250) {
                        // Deletes up to five rows, one id at a time, from the oldest onwards. For
                        // example, 250 qualifying rows drop to 245, and recordVisit's insert then
                        // brings them to 246.
                        int i = 0;
                        do {
                            db.delete("urls", "_id" +
                                    " = " + cursor.getInt(0), null);
                            i++;
                        } while (i < 5 && cursor.moveToNext());
                    }
                }
            } catch (IllegalStateException e) {
                Log.e(logTag, "truncateHistory", e);
            } finally {
                CursorUtils.close(cursor);
            }
        }
    }

    /**
     * When BookmarkFlags.isHotLink accepts flagValue, the row whose _id equals nRststatus is reset
     * to 3 visits. Otherwise every history row with exactly this URL goes through
     * deleteHistoryWhere.
     */
    static public final void updateHotLinkVisits(String url, int flagValue, int nRststatus) {
        StringBuilder w = new StringBuilder("url" + " = ");
        // Quotes and escapes the URL so it can be placed in the where clause that is passed on as
        // raw SQL.
        DatabaseUtils.appendEscapedSQLString(w, url);
        String where = w.toString();
        if (BookmarkFlags.isHotLink(flagValue)) {
            if (DEBUG) Log.d(logTag, "updateHotLink2InitialValue");
            SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
            if (database != null) {
                ContentValues uhlvContentValues = new ContentValues();
                uhlvContentValues.put("visits", 3);
                StringBuilder idValue = new StringBuilder();
                idValue.append("_id" + " == " + nRststatus);
                database.update("urls", uhlvContentValues, idValue.toString(), null);
            }
        } else
            deleteHistoryWhere(where);
    }

    /**
     * 更新书签标题
     *
     * @param url url
     * @param title 标题
     */
    static public void updateTitleByUrl(String url, String title) {
        if (DEBUG) Log.d(logTag, "updateTitleByUrl start .....");
        HandlerUtil.post(new BookmarkTitleUpdater(url, title));
    }


    /**
     * 更新快速访问icon
     *
     * @param url     url
     * @param c_title 标题
     * @param icon    icon
     */
    static public void updateBookmarkFavicon(final String url, final String c_title,
                                             final Bitmap icon) {
        if (DEBUG) Log.d(logTag, "updateBookmarkFavicon start .....");
        // The writable database is obtained on the caller's thread and passed to the posted
        // BookmarkFaviconUpdater, which does the actual write later.
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getWritableDatabase();
        HandlerUtil.post(new BookmarkFaviconUpdater(database, url, c_title, icon));
    }


    /**
     * Whether the browser has a bookmark by the name url or not.
     *
     * @param context Context
     * @param url     The url of the bookmark to match.
     * @return true if one is found.
     */
    public static boolean isBookmarked(Context context, String url) {
        if (TextUtils.isEmpty(url)) return false;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(context).getReadableDatabase();
        if (database != null) {
            Cursor cursor = database.rawQuery(
                    "select 1 from urls where bookmark & 4 and url=?",
                    new String[]{UrlUtils.normalizeUrl(url)});
            try {
                // A null cursor counts as not bookmarked.
                return cursor == null ? false : cursor.getCount() > 0;
            } finally {
                CursorUtils.close(cursor);
            }
        }
        return false;
    }

    /**
     * Return a cursor for all history urls, ordered by last visit date,
     * newest first.
     *
     * @return A cursor over the matching rows.
     */
    static public final Cursor getRecentUrls() {
        Cursor cursor = null;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database == null) {
            return cursor;
        }
        final String[] sqy = {"1"};
        String sao = "date" + " DESC";
        cursor = database.query("urls", urlColumns, "bookmark&?", sqy, sao);
        return cursor;
    }

    /**
     * 获取历史拾取器匹配的行
     *
     * @param matchName 名称
     * @return 指针
     */
    static public final Cursor getUrlRows(String matchName) {
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database != null) {
            return database.query("urls", urlColumns, "url" + " = ?",
                    new String[]{matchName}, null);
        }
        return null;
    }

    /**
     * 获取URL的行
     *
     * @param url            url
     * @param appendWhere 增加的条件
     * @return 游标
     */
    static private final Cursor getUrlVariantRows(String url, String appendWhere) {
        Cursor cursor = null;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database != null) {
            StringBuilder where = new StringBuilder();
            String args[];
            boolean https = false;
            // The url must not be null here, because startsWith is called on it before any check.
            if (url.startsWith("http://")) {
                url = url.substring(7);
            } else if (url.startsWith("https://")) {
                url = url.substring(8);
                https = true;
            }

            if (url.startsWith("www.")) {
                url = url.substring(4);
            }

            if (https) {
                where.append("url=?" + " or "
                        + "url=?"
                        + " ");
                args = new String[]{
                        "https" + "://" + url,
                        "https" + "://www." + url
                };
            } else {
                where.append("url=?" + " or "
                        + "url=?"
                        + " or " + "url=?" + " or "
                        + "url=?" + " ");
                args = new String[]{
                        url,
                        "www." + url,
                        "http" + "://" + url,
                        "http" + "://www." + url
                };
            }
            // Wraps the OR group in parentheses behind the extra condition. For example,
            // "bookmark&2" produces "bookmark&2 AND (url=? or url=? )", so the condition applies
            // to every variant rather than only the first one.
            if(!TextUtils.isEmpty(appendWhere)){
                where.insert(0," AND (").append(")").insert(0,appendWhere);
            }
            if (DEBUG)
                Log.d(logTag, "getBookmarkAndHistoryLike: whereClause: " + where.toString());
            cursor = database.query("urls", urlColumns,
                    where.toString(), args, null);
        }
        return cursor;
    }

    /**
     * 检测是否有了这个书签
     *
     * @param url 地址
     * @return 是否存在
     */
    static public boolean hasBookmark(String url) {
        return getBookmarkId(url) != -1;
    }

    /**
     * Get the set of visited URLs of history
     *
     * @return A string array referred browser visited history.
     */
    static public final String[] getVisitedUrls() {
        Cursor cursor = null;
        String[] vus = null;
        int count = 0;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database == null) {
            return vus;
        }
        try {
            cursor = database.query("urls", new String[]{"url"},
                    "visits > 0",
                    null, null);
            if (cursor != null) {
                vus = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    vus[count++] = cursor.getString(0);
                }
            }
        } catch (IllegalStateException e) {
            Log.e(logTag, "getVisitedHistory", e);
            vus = new String[0];
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vus;
    }

    /**
     * 从收藏夹中删除
     *
     * @param url 地址
     */
    static public int removeFromBookmarks(String url) {
        Cursor cursor = null;
        int nNewFlag = -1;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database != null) {
            try {
                cursor = queryBookmarkByUrl(url);
                if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                    return nNewFlag;
                }
                try {
                    // Releases the icon kept by addBookmarkToParent before the row changes.
                    WebIconDatabase.getInstance().releaseIconForPageUrl(url);
                } catch (RuntimeException e) {
                    Log.e(logTag, "removeFromBookmarks", e);
                }

                String nid = "_id" + " = " + cursor.getInt(0);
                int nNewValue = cursor.getInt(4);
                // Clears only the bookmark bit. For example, bookmark 3 becomes 1, so the row
                // stays as history with parent -1, while bookmark 2 becomes 0 and the row is
                // deleted.
                nNewValue &= ~2;
                // no other flag left: the row can go entirely
                if (nNewValue == 0) {
                    nNewFlag = database.delete("urls", nid, null);
                    Log.d(logTag, "delete bookmark count = " + nNewFlag);
                } else {
                    ContentValues rftbCValues = new ContentValues();
                    rftbCValues.put("bookmark", nNewValue);
                    rftbCValues.put("parent",-1);
                    try {
                        nNewFlag = database.update("urls", rftbCValues, nid, null);
                    } catch (IllegalStateException e) {
                        if (!DEBUG) Log.e(logTag, "removeFromBookmarks", e);
                    }
                }
            } catch (IllegalStateException e) {
                if (!DEBUG) Log.e(logTag, "removeFromBookmarks", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return nNewFlag;
    }

    /**
     * Get Bookmarks from database
     *
     * @return A cursor referred bookmarks from database
     */
    static public final Cursor getBookmarks() {
        Cursor gmv = null;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (database == null) {
            return gmv;
        }

        String sao = "bookmark&2";
        gmv = database.query("urls", urlColumns, sao, null, null);
        return gmv;
    }

    /**
     * Clear all searches history
     */
    static final public void clearSearches() {
        // Deletes every row with bit 64 set, which is the flag updateOrAddSearchKey gives to new
        // search entries.
        if (DEBUG) Log.d(logTag, "clearSearches");
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getWritableDatabase();
        if (database != null) {
            try {
                database.delete("urls",
                        "bookmark & 64", null);
            } catch (IllegalStateException e) {
                Log.e(logTag, "clearSearches", e);
            }
        }
    }

    /**
     * Update or insert a new search
     *
     * @param search search
     */
    static final public void updateOrAddSearchKey(String search) {
        if (DEBUG) Log.d(logTag, "updateOrAddSearchKey search = " + search);
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BrowserApp.application).getWritableDatabase();
        if (database != null) {
            final long theDate = new Date().getTime();
            Cursor cursor = null;
            try {
                cursor = database.query("urls", bookmarkColumns,
                        "title = ? or url = ?", new String[]
                                {
                                        search, search
                                }, null);
                ContentValues iCValues = new ContentValues();
                iCValues.put("url", search);
                iCValues.put("title", search);
                iCValues.put("date", theDate);
                if (cursor != null && cursor.moveToFirst()) {
                    if (DEBUG) Log.d(logTag, "updateOrAddSearchKey search insert ");
                    int visits = cursor.getInt(cursor.getColumnIndex("visits")) + 1;
                    iCValues.put("visits", visits);
                    database.update("urls", iCValues,
                            "_id" + " = " + cursor.getInt(0), null);
                } else {
                    if (DEBUG) Log.d(logTag, "updateOrAddSearchKey search insert ");
                    iCValues.put("visits", 1);
                    iCValues.put("bookmark", 64);
                    database.insert("urls", null, iCValues);
                }
            } catch (IllegalStateException e) {
                if (DEBUG) Log.e(logTag, "addSearchUrl", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Check th address there are any of SCHEME_PREFIXES
     *
     * @param url addess
     * @return true or false
     */
    public static boolean hasSchemePrefix(String url) {
        if (url != null) {
            for (int i = 0; i < SCHEME_PREFIXES.length; i++) {
                if (url.startsWith(SCHEME_PREFIXES[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null whereClause means every row. The order of steps matters: rows that carry other flags
     * first lose bit 1 and their visit data, and only then are the rows still marked with bit 1 or
     * bit 16 deleted, so bookmarks and other flagged entries survive.
     */
    private static final void deleteHistoryWhere(String whereClause) {
        SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(BrowserApp.application).getReadableDatabase();
        if (db != null) {
            final long currTime = new Date().getTime();
            final String wcbook = "( bookmark & 1 OR bookmark & 16 )" +
                    (whereClause == null ? "" : " AND " + whereClause);
            Cursor cursor = null;
            try {
                // Icons are released first, while the rows still exist. Bookmarks keep their
                // icons.
                cursor = db.query("urls", urlColumns, whereClause, null, null);
                if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                    WebIconDatabase iconDb = WebIconDatabase.getInstance();
                    do {
                        String urlToRemove = cursor.getString(1);
                        int bookmarkType = cursor.getInt(4);
                        if (!BookmarkFlags.isBookmark(bookmarkType)) {
                            iconDb.releaseIconForPageUrl(urlToRemove);
                        }
                    } while (cursor.moveToNext());
                }

                ContentValues cValues1 = new ContentValues();
                cValues1.put("date", 0);
                cValues1.put("visits", 0);
                // clear the history flag and visit data of the remaining rows
                String wcall = new StringBuilder("UPDATE urls SET ")
                        .append("bookmark= ")
                        .append("(bookmark & (~")
                        .append(1)
                        .append(")), ")
                        .append("visits = 0, ")
                        .append("date = 0 ")
                        .append("WHERE bookmark != ")
                        .append(1)
                        .append(" ")
                        .append("AND bookmark & 16 = 0")
                        .append(whereClause == null ? "" : " AND (" + whereClause + ")")
                        .toString();
                String idmquery = new StringBuilder().append(" ( bookmark & 8)").toString();
                db.execSQL(wcall);
                ContentValues cValues2 = new ContentValues();
                cValues2.put("visits", 3);
                cValues2.put("date", currTime);
                // Rows with bit 8 get visits 3 and the current time. This update is not limited by
                // the caller's whereClause.
                db.update("urls", cValues2, idmquery, null);
                db.delete("urls", wcbook, null);
            } catch (IllegalStateException e) {
                Log.e(logTag, "deleteHistoryWhere", e);
                // Returns before QuickAccessManager is told, so on failure the movable links are
                // not cleared.
                return;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            // Applies the same raw clause to the quick-access links so they match the rows just
            // removed.
            QuickAccessManager.clearMovableLinksMatching(BrowserApp.application.getApplicationContext(), whereClause);
        }
    }

    /**
     * Limits getUrlVariantRows to rows with bit 2 set.
     */
    private static Cursor queryBookmarkByUrl(String url) {
        return getUrlVariantRows(url, "bookmark&2");
    }

    /**
     * Returns the _id of the first bookmark variant, or -1 when none is found or any exception is
     * thrown during the lookup.
     */
    private static int getBookmarkId(String url) {
        int id = -1;
        Cursor cursor = null;
        try {
            cursor = queryBookmarkByUrl(url);
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            if (DEBUG) Log.e(logTag, "getBookmarkId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (DEBUG) Log.d(logTag, "the bookmark id of " + url + " is " + id);
        return id;
    }

    /**
     * Prefixes include the colon but no slashes, so "http:foo" also counts as having a scheme.
     */
    private static final String[] SCHEME_PREFIXES = {
            "http:",
            "https:",
            "about:",
            "data:",
            "javascript:",
            "file:",
            "content:"
    };


    /**
     * Cuts at the first '?'. For example, "a.com/p?x=1" becomes "a.com/p", a string with no '?' is
     * returned unchanged, and null stays null.
     */
    private static String stripQuery(String matchAgainst) {
        if (matchAgainst == null) {
            return null;
        }
        int q = matchAgainst.indexOf('?');
        return q != -1 ? matchAgainst.substring(0, q) : matchAgainst;
    }
}
