/*
 * Background job that downloads each requested icon to its local path, then points the matching
 * urllinks rows at the saved files. All downloads run before any database write, and only
 * successful ones are written, so a failed download leaves its row's iconpath unchanged.
 * Afterwards it signals a refresh, either through QuickAccessAdapter.needsLoad or by posting a
 * RefreshRunnable to the handler. Every list element must be an IconRequest, or the cast in the
 * loop throws.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.DownloadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class IconSaveTask implements Runnable {

    private List links;
    private Context context;
    private Handler handler;

    public IconSaveTask(final Context context, final List mLinks, final Handler han) {
        links = mLinks;
        this.context = context;
        handler = han;
    }

    @Override
    public final void run() {
        if (this.links != null && this.links.size() > 0) {

            final List<IconRequest> list = new ArrayList<IconRequest>(8);

            Iterator i = links.iterator();
            while (i.hasNext()) {
                IconRequest r = (IconRequest) i.next();
                if (DownloadUtil.downloadToFile(r.getIconUrl(), r.getIconPath())) {
                    list.add(r);
                }
            }

            final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(this.context);
            final SQLiteDatabaseProxy database = helper.getWritableDatabase();
            // With no writable database, the downloaded files stay on disk but no row is updated
            // and no refresh is signalled.
            if (database != null) {

                boolean addCommonApp = false;
                boolean addWebApp = false;

                i = list.iterator();
                while (i.hasNext()) {
                    final IconRequest r = (IconRequest) i.next();
                    final ContentValues values = new ContentValues();
                    values.put("iconpath", r.getIconPath());
                    // Position -1 marks a request built with IconRequest's tag constructor, so its
                    // row is matched on type plus tag; any other request is matched on type plus
                    // position.
                    if (r.getPosition() == -1)
                        database.update(QuickAccessManager.tableNames[0], values, "type==? AND tag==?", new String[]{String.valueOf(r.getType()), r.getTag()});
                    else
                        database.update(QuickAccessManager.tableNames[0], values, "type==? AND position==?", new String[]{String.valueOf(r.getType()), String.valueOf(r.getPosition())});

                    if (r.getType() == 1003) {
                        addWebApp = true;
                    } else if (r.getType() == 1001) {
                        addCommonApp = true;
                    }
                }

                // A 1001 success wins: when both kinds were saved, only needsLoad is set and
                // nothing is posted. The handler is created lazily and only for the post.
                if (addCommonApp) {
                    QuickAccessAdapter.needsLoad = true;
                } else if (addWebApp) {
                    if (null == handler) handler = new Handler();
                    handler.post(new RefreshRunnable(this));
                }
            }
        }
    }
}
