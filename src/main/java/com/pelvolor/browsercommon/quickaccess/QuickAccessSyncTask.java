/*
 * Fills the movable quick-access rows of the urllinks table from browsing history. The candidates
 * are bookmarked URLs, plus URLs flagged 16 that have at least three visits, ranked by visits. run
 * gets the database from the helper, queries the candidates, clears movable links, then writes
 * each candidate into the next slot not held by a non-movable adapter item. Every return path
 * posts reloadIconTask. Slot order in the adapter's item list decides which position rows are
 * updated.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;

final class QuickAccessSyncTask implements Runnable  {
    private BrowserActivity activity;

    public QuickAccessSyncTask(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void run() {
        if (QuickAccessManager.debug) {
            Log.d("SyncHistoryToQuickAccessRunnableTest", "%%%syncHistoryToQuickAccess");
        }
        BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(this.activity);
        SQLiteDatabaseProxy db = helper.getDatabase();
        if (db == null) {
            HandlerUtil.post(QuickAccessManager.reloadIconTask);
            return;
        }
        // The inner query drops URLs already pinned as non-movable type-1001 links and caps the
        // count at the number of movable type-1001 rows. The outer left join carries over embedded
        // and iconpath for URLs that already sit in a movable slot.
        Cursor c = db.rawQuery("select distinct b.*,u.embedded as embedded,u.iconpath as iconpath from (select title,url,visits from urls where ((bookmark&1) OR (bookmark & 16 AND visits >= 3)) and url not in (select url from urllinks where type=1001 and movable=0 ) order by visits desc limit 0,(select count(*) from urllinks where type=1001 and movable=1)) b left join urllinks u on b.url=u.url and u.type=1001 and u.movable=1 order by b.visits desc ", null);
        // An empty result returns before clearMovableLinks, so the existing movable rows stay as
        // they are.
        if (c == null || !c.moveToFirst()) {
            HandlerUtil.post(QuickAccessManager.reloadIconTask);
            CursorUtils.close(c);
            return;
        }
        QuickAccessManager.clearMovableLinks(this.activity);
        // Index 0 is overwritten with the slot position before each update, while index 1 keeps
        // type 1001.
        String[] whereArgs = {"", "1001"};
        ContentValues values = new ContentValues();
        int urlIndex = c.getColumnIndex("url");
        int titleIndex = c.getColumnIndex("title");
        int visitsIndex = c.getColumnIndex("visits");
        int iconpathIndex = c.getColumnIndex("iconpath");
        int embeddedIndex = c.getColumnIndex("embedded");
        int count = 0;
        
        ArrayList<QuickAccessItem> items = QuickAccessAdapter.getInstance().getItems();
        if (items != null) {
            QuickAccessItem item = null;
            do {
                String url = c.getString(urlIndex);
                String title = c.getString(titleIndex);
                int visit = c.getInt(visitsIndex);
                String iconpath = c.getString(iconpathIndex);
                String embedded = c.getString(embeddedIndex);
                // The cached path is built from the URL hash and used only if that file exists on
                // disk.
                if (TextUtils.isEmpty(iconpath) && !TextUtils.isEmpty(url)) {   // fall back to a locally cached icon file
                	String hash = UrlUtils.getUrlHash(url);
                	String path = UrlUtils.getIconFilePath(hash);
                	final File f = new File(path);
                	if (f.exists())
                		iconpath = path;
                }
               
               // A position past the end of the adapter list is treated as a free slot.
               try {
            	   item = items.get(count);
               } catch (IndexOutOfBoundsException e) {
            	   item = null;
               }
               // positions held by non-movable items are skipped
               if (item == null || item.movable) {
                    values.clear();
                    values.put("movable", "1");
                    values.put("url", url);
                    values.put("title", title);
                    values.put("visits", visit);
                    values.put("tag", "");
                    values.put("iconpath", iconpath);
                    values.put("iconurl", "");
                    values.put("embedded", embedded);
                    // The update targets an existing row at this position, so a position with no
                    // type-1001 row is written nowhere.
                    whereArgs[0] = String.valueOf(count);
                    db.update(QuickAccessManager.tableNames[0], values, "position==? AND type==?", whereArgs);
                    count++;
                    // Slots are capped at 8. With items [movable, fixed, movable] and candidates
                    // A, B, C, the result is A at 0, B at 2 and C at 3.
                    if (!c.moveToNext() || count >= 8) break;
               } else {
	                // The cursor stays on the same row here, so the current candidate moves to the
	                // next slot.
	                count++;
	                if (count >= 8) break;
               }
            } while (true);
            CursorUtils.close(c);

            HandlerUtil.post(QuickAccessManager.reloadIconTask);
        } else {
            HandlerUtil.post(QuickAccessManager.reloadIconTask);
            CursorUtils.close(c);
        }
    }
}
