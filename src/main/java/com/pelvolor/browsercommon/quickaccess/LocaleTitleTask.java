/*
 * Background task that rewrites the stored titles of built-in tools after a locale change. It
 * compares the given locale with ToolKits.LOCALE case-insensitively and does nothing when they
 * match. Otherwise it records the new locale, and for each of seven tool names it looks up the row
 * id and sets that row's title to the matching string resource. Parameters passed to execute are
 * ignored, and the result is always null.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.AppLogger;

final class LocaleTitleTask extends AsyncTask {

    final Context context;
    final String locale;
    LocaleTitleTask(final String locale,final Context context) {
        this.locale = locale;
        this.context = context;
    }


    @Override
    protected final Object doInBackground(final Object[] params) {
        // ToolKits.LOCALE is set before any update runs, so a later task for the same locale
        // returns at once without rewriting titles.
        if (!ToolKits.LOCALE.equalsIgnoreCase(locale)) {
            ToolKits.LOCALE = locale;
        }else{
            return null;
        }

        // Strings come from the application's resources, not from the context argument; the
        // context is only used for the tool lookups and updates.
        final Resources res = BrowserApp.application.getApplicationContext().getResources();
        //扩展工具
        int id = ToolKits.getToolIndexByName(context, "extensions");
        // getToolIndexByName returns -1 for an absent tool, which is then skipped while the other
        // tools still update. Each following block repeats this pattern with a different name and
        // string resource.
        if (id != -1) {
            String title = res.getString(R.string.extensions);
            final ContentValues values = new ContentValues();
            values.put("title", title);
            ToolKits.updateTool(context, values, "_id=?", new String[]{String.valueOf(id)});
        }

        //书签工具
        id = ToolKits.getToolIndexByName(context, "bookmarks");
        if (id != -1) {
            String title = res.getString(R.string.bookmarks);
            final ContentValues values = new ContentValues();
            values.put("title", title);
            ToolKits.updateTool(context, values, "_id=?", new String[]{String.valueOf(id)});

        }

        //下载管理工具
        id = ToolKits.getToolIndexByName(context, "downloads");
        if (id != -1) {
            String title = res.getString(R.string.menu_view_download);
            final ContentValues values = new ContentValues();
            values.put("title", title);
            ToolKits.updateTool(context, values, "_id=?", new String[]{String.valueOf(id)});
        }

        //历史记录工具
        id = ToolKits.getToolIndexByName(context, "history");
        if (id != -1) {
            String title = res.getString(R.string.history);
            final ContentValues values = new ContentValues();
            values.put("title", title);
            ToolKits.updateTool(context, values, "_id=?", new String[]{String.valueOf(id)});
        }

        //阅读列表
        id = ToolKits.getToolIndexByName(context, "readinglist");
        if (id != -1) {
            String title = res.getString(R.string.mainmenu_readlist);
            final ContentValues values = new ContentValues();
            values.put("title", title);
            ToolKits.updateTool(context, values, "_id=?", new String[]{String.valueOf(id)});
        }

        //意见反馈
        id = ToolKits.getToolIndexByName(context, "feedback");
        if (id != -1) {
            String title = res.getString(R.string.mainmenu_feedback);
            final ContentValues values = new ContentValues();
            values.put("title", title);
            ToolKits.updateTool(context, values, "_id=?", new String[]{String.valueOf(id)});
        }

        //给我评分
        id = ToolKits.getToolIndexByName(context, "rateme");
        if (id != -1) {
            String title = res.getString(R.string.rate_me);
            final ContentValues values = new ContentValues();
            values.put("title", title);
            ToolKits.updateTool(context, values, "_id=?", new String[]{String.valueOf(id)});
        }


        AppLogger.verbose("ToolKit", "onLocaleChanged......................................");
        return null;
    }


}
