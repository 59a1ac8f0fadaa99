/*
 * Background loader that collects each tab's thumbnail into its own 8-slot array. It hands the
 * array to the adapter on the main thread in onPostExecute. Both completion paths clear
 * adapter.loadTask, so a later loadThumbnails call can start a new task.
 */
package com.pelvolor.browsercommon.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.util.AppLogger;

final class ThumbnailLoadTask extends AsyncTask {
    final ThumbnailAdapter adapter;
    Bitmap[] thumbs;

    ThumbnailLoadTask(ThumbnailAdapter adapter) {
        super();
        this.thumbs = new Bitmap[8];
        this.adapter = adapter;
    }

    protected final Object doInBackground(Object[] args) {
        TabControl tab = TabControl.getInstance();
        if(tab != null) {
            int size = tab.getChildCount();
            // Stops early when cancelled; a null tab leaves its slot null.
            for (int i = 0; i < size && !isCancelled(); i++) {
                TabView view = tab.getTab(i);
                    if (view != null) {
                        Bitmap thumbnail = view.getThumbnail();
                        // Tabs beyond the eighth are not loaded: with 10 tabs the loop breaks at
                        // index 8.
                        if (thumbs != null && i < thumbs.length) {
                            thumbs[i] = thumbnail;
                        } else {
                            break;
                        }
                    }
            }
        }

        return thumbs;
    }

    /**
     * A cancelled load delivers nothing, so the adapter keeps its previous thumbnail array.
     */
    protected final void onCancelled() {
        AppLogger.verbose("ToolBar", "=============ToolBar.onCancelled");
        adapter.loadTask = null;
    }

    protected final void onPostExecute(Object result) {
        Bitmap[] bitmaps = (Bitmap[]) result;
        AppLogger.verbose("ToolBar", "=============ToolBar.onPostExecute");
        adapter.thumbs = bitmaps;
        adapter.notifyDataSetChanged();
        adapter.loadTask = null;
    }
}
