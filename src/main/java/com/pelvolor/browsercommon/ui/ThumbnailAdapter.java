/*
 * Adapter for the window manager grid. It shows one cell per open tab, read live from TabControl,
 * plus a trailing add-tab cell while fewer than 8 tabs are open. Thumbnails arrive asynchronously:
 * loadThumbnails starts a ThumbnailLoadTask, whose onPostExecute swaps in a new bitmap array and
 * calls notifyDataSetChanged. Each bound cell gets fresh listeners carrying its position, and
 * these queue close, switch or new-tab work on the toolbar handler.
 */
package com.pelvolor.browsercommon.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.util.AppLogger;

final class ThumbnailAdapter extends BaseAdapter {
    /**
     * Holds the current loader, or null when none is pending or running; the task clears it itself
     * when it finishes or is cancelled.
     */
    ThumbnailLoadTask loadTask;
    final BrowserToolBar toolbar;
    LayoutInflater inflater;
    Bitmap[] thumbs;
    Bitmap emptyThumb;

    ThumbnailAdapter(BrowserToolBar toolbar) {
        super();
        this.inflater = LayoutInflater.from(BrowserToolBar.activity);
        this.thumbs = new Bitmap[8];
        this.toolbar = toolbar;
        this.emptyThumb = BrowserOverlayView.getCurrent().getThumbnail();
    }

    public final void loadThumbnails() {
        if (loadTask == null) {
            loadTask = new ThumbnailLoadTask(this);
        }
        // An AsyncTask can run only once, so only a fresh PENDING task is executed. While a load
        // is running this call does nothing, and a call made after the task clears loadTask builds
        // a new one.
        if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.PENDING)) {
            loadTask.execute();
        }
    }

    /**
     * Called when the toolbar is released: stops a running load and drops the thumbnails.
     */
    public final void destroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        thumbs = null;
    }

    // One extra entry for adding a tab, at most 8 entries in total
    public final int getCount() {
        // For example, 3 tabs give 4 entries and 7 tabs give 8. With 8 or more tabs the count
        // stays at 8, leaving no slot after the tabs.
        int childCount = TabControl.getInstance().getChildCount();
        return childCount < 8 ? TabControl.getInstance().getChildCount() + 1 : 8;
    }

    public final Object getItem(int position) {
        return TabControl.getInstance().getTab(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    // 1: tab with thumbnail, 0: trailing add-tab entry, 2: anything else
    public final int getItemViewType(int position) {
        // Example with 3 tabs: once loaded, positions 0 to 2 have bitmaps and return 1, and
        // position 3 is the last entry and returns 0. Before the load finishes, positions 0 to 2
        // return 2 and their cells stay unbound.
        if(thumbs != null && position < getCount() && thumbs[position] != null) {
            return 1;
        }

        if(position == getCount() - 1) {
            return 0;
        }

        return 2;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        AppLogger.verbose("ToolBar", "getView: posistion=" + position + "tab.count = " + TabControl.getInstance().getChildCount());
        int type = getItemViewType(position);
        // Views are inflated by type: 0 gets the empty layout, while 1 and 2 share the thumb
        // layout. A reused convertView matches the type because the list recycles per view type.
        if(convertView == null) {
            if(1 != type && 2 != type) {
                if(type == 0) {
                    convertView = inflater.inflate(R.layout.window_thumb_empty, null);
                }
            } else {
                convertView = inflater.inflate(R.layout.window_thumb, null);
            }
        }

        TabView tab = TabControl.getInstance().getTab(position);
        if(1 == type && tab != null) {
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.wm_bg_color_ll);
            // Recycled views may still carry the selected state, so it is set or cleared on every
            // bind.
            if (position == TabControl.getInstance().getCurrentIndex())
                layout.setSelected(true);
            else
                layout.setSelected(false);

            ((ImageButton) convertView.findViewById(R.id.ib_close)).setOnClickListener(
                    new TabCloseClickListener(this, position));

            ImageView view = (ImageView) convertView.findViewById(R.id.iv_thumb);
            Bitmap bmp = thumbs[position];

            // A missing or recycled bitmap leaves the ImageView unchanged, so the cell keeps
            // whatever image the inflated or reused view already had.
            if(bmp != null && !bmp.isRecycled()) {
                AppLogger.verbose("ToolBar", "WindowThumbAdapter index=" + position + " get thumb ok");
                view.setImageBitmap(bmp);
            } else {
                AppLogger.verbose("ToolBar", "WindowThumbAdapter index=" + position + " get thumb failed");
            }

            // Listeners are recreated on every bind so the captured position matches this cell
            // even when the view was reused.
            view.setOnClickListener(new ThumbnailClickListener(this, position));

            TextView textView = (TextView) convertView.findViewById(R.id.tv_label);
            textView.setText(tab.getTitle());
            AppLogger.verbose("ToolBar", "WindowThumbAdapter title=" + tab.getTitle());
            textView.setOnClickListener(new TabLabelClickListener(this, position));

        } else if(type == 0) {
            FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.wm_ic_framelayout);
            AppLogger.verbose("ToolBar", "==================== width = " + frameLayout.getHeight());
            frameLayout.setOnClickListener(new NewTabClickListener(this, position));
            AppLogger.log("WindowManager", "AddTab");
        }

        convertView.setClickable(true);

        return convertView;
    }

    /**
     * Must match the three values that getItemViewType returns: 0, 1 and 2.
     */
    public final int getViewTypeCount() {
        return 3;
    }

}
