/*
 * Static data-access layer over the urllinks table, which keeps quick access links of several
 * integer types in one table. Type 1001 rows are addressed by position, flagged movable or locked,
 * and blanked rather than deleted. Type 1002 rows are added by title and url, type 1003 rows are
 * added by addWebApp and addressed by tag, and types 1004 to 1007 are replaced wholesale from
 * SourceLink lists. Each database call is skipped when the shared helper returns a null database.
 * Icon downloads go to IconSaveTask on a background thread, and static flags coordinate one-shot
 * icon refreshes and history syncs with ResetFlagRunnable.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelvolor.api.model.SourceLink;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.update.NavigationUpdater;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.util.UrlUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class QuickAccessManager {
    private final static String logTag = BrowserApp.logTag + ".UrlLink";
    static final boolean debug = BrowserApp.debugBuild;

    /**
     * Only one table is used; every query, update, insert and delete below goes through
     * tableNames[0].
     */
    static final String[] tableNames = {
            "urllinks",
    };

    /**
     * Projection for queries. Readers look up columns by name with getColumnIndex, so the order
     * here is not relied on.
     */
    public final static String[] columns = {
            "_id",
            "type",
            "tag",
            "url",
            "title",
            "iconurl",
            "iconpath",
            "manageable",
            "position",
            "movable",
            "embedded",
            "visits",
    };

    /**
     * refreshIconsFromCloud works only while this is true and clears it before working, so each
     * time it is set true yields at most one pass.
     */
    public static boolean refreshPending = false;
    private static List hotLinkQueue = new ArrayList();
    static Runnable reloadIconTask = new ResetFlagRunnable();

    /**
     * syncHistoryPending lets syncHistoryToQuickAccess act once each time it is set.
     * syncHistoryStarted blocks a second thread until ResetFlagRunnable clears it.
     */
    static boolean syncHistoryStarted = false;
    public static boolean syncHistoryPending = true;
    /**
     * Built from the first activity passed to syncHistoryToQuickAccess and reused for every later
     * start.
     */
    private static Runnable syncRunnable;

    /**
     * Returns the rows of one type as QuickAccessItem objects in ascending position order. The
     * list is empty when the database is null or nothing matches. The manageable, movable and
     * embedded columns become true only when they hold exactly 1.
     */
    public static ArrayList loadLinksByType(Context context, final int type) {
        final ArrayList result = new ArrayList();

        //从数据库中加载
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getReadableDatabase();
        if (database != null) {
            final Cursor cursor = database.query(tableNames[0], columns, "type==?", new String[]{String.valueOf(type)}, "position ASC");
            if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {

                    String tag;
                    String url;
                    String title;
                    String iconUrl;
                    String iconPath;
                    boolean manageable;
                    int position;
                    boolean movable;
                    boolean embedded;
                    int visits;

                    do {
                        tag = cursor.getString(cursor.getColumnIndex("tag"));
                        url = cursor.getString(cursor.getColumnIndex("url"));
                        title = cursor.getString(cursor.getColumnIndex("title"));
                        iconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
                        iconPath = cursor.getString(cursor.getColumnIndex("iconpath"));
                        manageable = 1 == cursor.getInt(cursor.getColumnIndex("manageable"));
                        position = cursor.getInt(cursor.getColumnIndex("position"));
                        movable = 1 == cursor.getInt(cursor.getColumnIndex("movable"));
                        embedded = 1 == cursor.getInt(cursor.getColumnIndex("embedded"));
                        visits = cursor.getInt(cursor.getColumnIndex("visits"));

                        final QuickAccessItem item = new QuickAccessItem(type, tag, url, title, iconUrl, iconPath, manageable, position, movable, embedded, visits);
                        result.add(item);

                        if (debug) {
                            Log.d(logTag, "tag=" + tag);
                            Log.d(logTag, "url=" + url);
                            Log.d(logTag, "title=" + title);
                            Log.d(logTag, "icon_url=" + iconUrl);
                            Log.d(logTag, "icon_path=" + iconPath);
                            Log.d(logTag, "manageable=" + manageable);
                            Log.d(logTag, "position=" + position);
                            Log.d(logTag, "embedded=" + embedded);
                            Log.d(logTag, "movable=" + movable);
                            Log.d(logTag, "visits=" + visits);
                        }
                    } while (cursor.moveToNext());
                }
            }

            // Reached for every non-null database, including when the cursor held no rows.
            CursorUtils.closeCursor(cursor);
        }

        return result;
    }

    public static void processHotLinks() {
        for (Object target : hotLinkQueue) {
        }
    }

    /**
     * Deletes every type 1002 row, the type addCustomLink creates; resetPresetLinks calls this
     * before re-adding presets.
     */
    public static void clearCustomLinks(Context context) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            database.delete(tableNames[0], "type==?", new String[]{"1002"});
        }
    }

    /**
     * Applies values to the type 1001 row at the given position. No row is created when none
     * matches.
     */
    public static void updateLinkAt(Context context, final int position, final ContentValues values) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            database.update(tableNames[0], values, "position==? AND type==?", new String[]{String.valueOf(position), "1001"});
        }
    }

    /**
     * Blanks the link fields of every movable type 1001 row but keeps the rows and their
     * positions. A non-null match is joined with AND as extra SQL condition text, so it must be a
     * complete expression that needs no bound arguments; only the two placeholders for movable and
     * type are filled.
     */
    public static void clearMovableLinksMatching(Context context, final String match) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            final ContentValues values = new ContentValues();

            values.put("tag", "");
            values.put("url", "");
            values.put("title", "");
            values.put("iconpath", "");
            values.put("iconurl", "");
            values.put("embedded", "0");
            values.put("visits", "0");
            String where;
            if (match != null) {
                where = "movable==? AND type==?  AND " + match;
            } else {
                where = "movable==? AND type==? ";
            }
            database.update(tableNames[0], values, where, new String[]{"1", "1001"});
        }
    }

    /**
     * Parses a webapp URI and inserts a type 1003 row unless one with the same tag already exists.
     * It starts an icon download only when the icon file is not already on disk. The handler is
     * passed on to IconSaveTask, which posts a RefreshRunnable on it after a successful download.
     */
    public static void addWebApp(Context context, String uri, Handler han) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy bd = helper.getWritableDatabase();
        if (bd != null) {
            // uri 格式: webapp=<tag>&name=<标题>&icon=<图标地址>&url=<网址>
            uri = URLDecoder.decode(uri);
            final ContentValues values = new ContentValues();
            String tag;
            String name;
            String icon;
            String url;
            try {
                // Each value is the text after its key up to the next ampersand, but url takes
                // everything after url=, so its own query string survives. For
                // webapp=t1&name=N&icon=d/i.png&url=u?a=1&b=2 this gives t1, N, d/i.png and
                // u?a=1&b=2. If a key is missing, split returns one element, the index 1 access
                // throws, and the method returns without writing.
                tag = uri.toString().split("webapp=")[1].split("&")[0].trim();
                name = uri.toString().split("name=")[1].split("&")[0].trim();
                icon = uri.toString().split("icon=")[1].split("&")[0].trim();
                url = uri.toString().split("url=")[1].trim();
            } catch (ArrayIndexOutOfBoundsException e) {
                return;
            }

            File temp = new File(icon);

            // Only the icon's last path segment is kept, so d/i.png is stored as i.png under the
            // files directory plus BrowserSettings.webappPath.
            String iconPath = com.pelvolor.browsercommon.BrowserApp.application.getFilesDir() + "/" + BrowserSettings.webappPath + temp.getName().toString();
            values.put("tag", tag);
            values.put("title", name);
            values.put("url", url);
            values.put("manageable", 1);
            values.put("type", 1003);
            values.put("iconurl", icon);
            values.put("embedded", 0);
            values.put("position", 1);
            values.put("iconpath", iconPath);
            // Duplicates are found by tag within type 1003. A match only shows a toast with the
            // name in place of %, and nothing is inserted or downloaded.
            Cursor cursor = bd.query(tableNames[0], columns, "tag==? AND type==?", new String[]{tag, "1003"});
            if (null != cursor && !cursor.isClosed() && cursor.moveToFirst()) {//不为null 不为空的时候

                Toast.makeText(context, context.getResources().getString(R.string.webapp_repeat).replace("%", name), Toast.LENGTH_LONG).show();
            } else {
                bd.insert(tableNames[0], null, values);
                processHotLinks();

                // An existing file is reused as is. Otherwise the tag-based request makes
                // IconSaveTask match the new row by type and tag, write its iconpath and post the
                // refresh.
                if (!new File(iconPath).exists()) {
                    final IconRequest request = new IconRequest(icon, iconPath, tag);
                    final List<IconRequest> list = new ArrayList<IconRequest>();
                    list.add(request);
                    HandlerUtil.startThread(new IconSaveTask(context, list, han));
                }
            }
            CursorUtils.closeCursor(cursor);
        }
    }

    /**
     * Inserts a type 1002 row with only title and url set; no duplicate check is made.
     */
    public static void addCustomLink(Context context, final String title, final String url) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            final ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("url", url);
            values.put("type", 1002);
            database.insert(tableNames[0], null, values);
        }
    }

    /**
     * Replaces all rows of types 1004 to 1007 with the SourceLink entries whose src is 3-3, 4-2,
     * 5-1 or 6-1, which map to 1004, 1005, 1006 and 1007 respectively. Null entries and other src
     * values are skipped.
     */
    public static void replaceSystemLinks(Context context, List mList) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy db = helper.getWritableDatabase();
        if (db != null) {
            //移除之前的链接
            final SQLiteDatabaseProxy wd = helper.getWritableDatabase();
            if (wd != null) {
                // The delete runs before and outside the insert transaction, so the old rows are
                // already gone when the inserts start.
                wd.delete(tableNames[0], "type==? or type==? or type==? or type==?", new String[]{"1007", "1004", "1006", "1005"});
            }

            //批量处理系统推荐添加/修改
            final List<ContentValues> row = new ArrayList<ContentValues>();
            for (int i = 0; i < mList.size(); i++) {
                SourceLink sourceLink = (SourceLink) mList.get(i);
                if (sourceLink != null) {
                    String src = sourceLink.getSrc();
                    if ("4-2".equals(src)) {
                        final ContentValues values = new ContentValues();
                        values.put("url", sourceLink.getUrl());
                        values.put("title", sourceLink.getTitle());
                        values.put("type", 1005);//4-2
                        row.add(values);
                    } else if ("6-1".equals(src)) {
                        final ContentValues values = new ContentValues();
                        values.put("url", sourceLink.getUrl());
                        values.put("title", sourceLink.getTitle());
                        values.put("type", 1007);//6-1
                        row.add(values);
                    } else if ("5-1".equals(src)) {
                        final ContentValues values = new ContentValues();
                        values.put("url", sourceLink.getUrl());
                        values.put("title", sourceLink.getTitle());
                        values.put("type", 1006);//5-1
                        row.add(values);
                    } else if ("3-3".equals(src)) {
                        final ContentValues values = new ContentValues();
                        values.put("url", sourceLink.getUrl());
                        values.put("title", sourceLink.getTitle());
                        values.put("type", 1004);//3-3
                        row.add(values);
                    }
                }
            }
            // All inserts share one transaction. Any exception skips setTransactionSuccessful
            // before endTransaction, and it is logged only in debug builds.
            try {
                db.beginTransaction();
                for (final ContentValues values : row) {
                    db.insert(tableNames[0], null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception he) {
                if (debug) {
                    Log.e(logTag, "addHotLink", he);
                }
            } finally {
                db.endTransaction();
            }

        }


    }

    /**
     * Starts the history sync thread at most once per pending request. While syncHistoryPending is
     * true, every call clears it, even when a thread is already running, so that request is
     * dropped rather than queued.
     */
    public static void syncHistoryToQuickAccess(BrowserActivity activity) {
        if (syncHistoryPending) {
            syncHistoryPending = false;
            if (!syncHistoryStarted) {
                syncHistoryStarted = true;
                if (null == syncRunnable) syncRunnable = new QuickAccessSyncTask(activity);
                HandlerUtil.startThread(syncRunnable);
                if (debug) {
                    Log.d(logTag, "%%%syncHistoryToQuickAccess" + " sIsSyncHistoryToQuickAccessStarted = " + syncHistoryStarted);
                }
            } else {
                if (debug) {
                    Log.d(logTag, "%%%syncHistoryToQuickAccess" + " thread not start sIsSyncHistoryToQuickAccessStarted = " + syncHistoryStarted);
                }
            }
        }
    }

    /**
     * 判断相同的链接在快捷链接中是否存在
     */
    public static boolean isLinkUsed(Context context, String url, int type) {
        boolean isUsed = false;
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getReadableDatabase();
        if (database != null) {
            // Looks for locked (movable 0) type 1001 rows with exactly this url at any position
            // other than the given one. The type argument is bound to that position placeholder.
            // Returns true when at least one such row exists.
            final Cursor cursor = database.query(tableNames[0], columns, "movable==? AND type==? AND url==? AND position!=?", new String[]{"0", "1001", url, String.valueOf(type)});
            if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
                isUsed = true;
            }
            CursorUtils.closeCursor(cursor);
        }
        return isUsed;
    }

    /**
     * Removes custom links, then re-adds presets from R.array.preset_nav, read as alternating
     * title and url entries, so the array must have an even length. Listeners are notified even
     * when the database was unavailable.
     */
    public static void resetPresetLinks(Context context) {
        clearCustomLinks(context);
        final Resources resources = context.getResources();
        final CharSequence[] presetTitlesAndUrls = resources.getTextArray(R.array.preset_nav);
        for (int i = 0; i < presetTitlesAndUrls.length; i += 2) {
            addCustomLink(context, presetTitlesAndUrls[i].toString(), presetTitlesAndUrls[i + 1].toString());
        }
        NavigationUpdater.notifyListeners();
    }

    /**
     * Blanks the type 1001 row at the position the same way clearMovableLinks does, and also marks
     * it movable, so later movable-only clears include it.
     */
    public static void clearLinkAt(Context context, final int position) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            final ContentValues values = new ContentValues();

            values.put("movable", "1");
            values.put("tag", "");
            values.put("url", "");
            values.put("title", "");
            values.put("iconpath", "");
            values.put("iconurl", "");
            values.put("embedded", "0");
            values.put("visits", "0");
            database.update(tableNames[0], values, "position==? AND type==?", new String[]{String.valueOf(position), "1001"});
        }
    }

    /**
     * Same blanking as clearMovableLinksMatching with no extra condition; locked rows (movable 0)
     * keep their content.
     */
    public static void clearMovableLinks(Context context) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            final ContentValues values = new ContentValues();

            values.put("tag", "");
            values.put("url", "");
            values.put("title", "");
            values.put("iconpath", "");
            values.put("iconurl", "");
            values.put("embedded", "0");
            values.put("visits", "0");
            database.update(tableNames[0], values, "movable==? AND type==?", new String[]{"1", "1001"});
        }
    }

    /**
     * Setting movable to 0 makes clearMovableLinks keep this row and makes isLinkUsed count it.
     */
    public static void lockLink(Context context, final int position) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            final ContentValues values = new ContentValues();

            values.put("movable", "0");
            database.update(tableNames[0], values, "position==? AND type==?", new String[]{String.valueOf(position), "1001"});
        }
    }

    /**
     * 从云端获取缺失的快捷访问图标
     *
     * @param context
     */
    public static void refreshIconsFromCloud(Context context) {
        // The flag is cleared before the database is checked, so a null database also uses up the
        // request.
        if (refreshPending) {
            refreshPending = false;
            if (debug) {
                Log.d(logTag, "%%%refreshQuickAccessIconFromCloud" + ".................................");
            }
            //从数据库中加载
            final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
            final SQLiteDatabaseProxy database = helper.getReadableDatabase();
            if (database == null) {
                if (debug)
                    Log.e(logTag, "database is null " + "!!!");
                return;
            }
            // Only type 1001 rows are scanned, highest position first.
            final Cursor cursor = database.query(tableNames[0], columns, "type==?", new String[]{"1001"}, "position DESC");
            if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
                if (debug)
                    Log.d(logTag, "" + "c.getCount()=" + cursor.getCount());

                final List<IconRequest> list = new ArrayList<IconRequest>();
                if (cursor.moveToFirst()) {
                    String url;
                    String iconPath;
                    int position;
                    boolean embed;

                    do {
                        url = cursor.getString(cursor.getColumnIndex("url"));

                        // In a do-while loop, continue jumps to moveToNext, so rows with a blank
                        // url are skipped without ending the loop.
                        if (url == null || url.equals("")) continue;

                        iconPath = cursor.getString(cursor.getColumnIndex("iconpath"));
                        position = cursor.getInt(cursor.getColumnIndex("position"));
                        embed = 1 == cursor.getInt(cursor.getColumnIndex("embedded"));

                        if (debug) {
                            Log.d(logTag, "embedded=" + embed);
                            Log.d(logTag, "icon_path=" + iconPath);
                        }

                        // A row is skipped only when it already has a path and is embedded. A
                        // non-embedded row is still checked even when a path is set.
                        if (!TextUtils.isEmpty(iconPath) && embed) {//背景正常取出的时候不做处理
                            if (debug)
                                Log.d(logTag, "empty path or embedded link, skip...");
                            continue;
                        }

                        // The lowercased, normalized url is hashed into a local icon file path.
                        // The same url is appended to the icon service query, whose host depends
                        // on the debug flag.
                        url = url.toLowerCase();
                        url = UrlUtils.normalizeUrl(url);
                        String fileName = UrlUtils.getIconFilePath(UrlUtils.getUrlHash(url));
                        String filename;
                        if (debug) {
                            filename = "http://tester.iconservice.example/browser/icon?url=" + url;
                        } else {
                            filename = "http://cloud.iconservice.example/browser/icon?url=" + url;
                        }
                        if (debug) {
                            Log.d(logTag, "filename=" + filename);
                            Log.d(logTag, "iconPath=" + fileName);
                        }
                        final File file = new File(fileName);
                        // Only rows whose hashed icon file is missing get a position-based
                        // request, so IconSaveTask writes the downloaded path into the iconpath of
                        // the type 1001 row at that position.
                        if (!file.exists()) {
                            list.add(new IconRequest(filename, fileName, position, (byte) 0));
                        }
                    } while (cursor.moveToNext());
                }

                // A null handler is enough here: every request is type 1001, so IconSaveTask only
                // sets needsLoad and never posts.
                if (list.size() > 0)
                    HandlerUtil.startThread(new IconSaveTask(context, list, null));
            }
            CursorUtils.closeCursor(cursor);
        }
    }

    /**
     * Empties iconpath of the type 1001 row at the position, which lets refreshIconsFromCloud
     * check that row again even if it is embedded.
     */
    public static void clearIconPath(Context context, final int position) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            final ContentValues values = new ContentValues();

            values.put("iconpath", "");
            database.update(tableNames[0], values, "position==? AND type==?", new String[]{String.valueOf(position), "1001"});
        }
    }

    /**
     * Setting movable back to 1 makes the row subject to clearMovableLinks again.
     */
    public static void unlockLink(Context context, final int position) {
        final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(context);
        final SQLiteDatabaseProxy database = helper.getWritableDatabase();
        if (database != null) {
            final ContentValues values = new ContentValues();

            values.put("movable", "1");
            database.update(tableNames[0], values, "position==? AND type==?", new String[]{String.valueOf(position), "1001"});
        }
    }


}
