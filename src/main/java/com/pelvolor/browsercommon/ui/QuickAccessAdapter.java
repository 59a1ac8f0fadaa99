/*
 * Singleton grid adapter for eight quick-access shortcut cells. loadItems reads the type-1001
 * links from QuickAccessManager once, guarded by needsLoad, then decodes a thumbnail for each
 * slot. It takes each thumbnail from the item's icon path or from a cache file keyed by the url
 * hash. Slots with no image flag QuickAccessManager for a refresh, and a NotifyDataRunnable is
 * posted to redraw. getView builds either a shortcut cell (type 0) or an add-shortcut cell (type
 * 1) and reuses a convert view only when its ViewHolder type matches. recordUrlVisit reads the
 * loaded list to decide whether a history sync is flagged.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class QuickAccessAdapter extends BaseAdapter {
    /**
     * Created lazily by getInstance on its first call and returned by every later call.
     */
    private static QuickAccessAdapter instance;
    /**
     * loadItems works only while this is true and clears it at once, so a further load needs
     * something to set it back to true.
     */
    public static boolean needsLoad = true;
    /**
     * List from the last loadItems, null until then; its indexes line up with thumbnails and with
     * grid positions.
     */
    private ArrayList shortcuts;
    /**
     * One slot per grid cell, sized to match getCount; a slot stays null when no image could be
     * decoded for it.
     */
    private Bitmap thumbnails[];
    
    Context context;
    Handler handler;
    private LayoutInflater inflater;
    /**
     * A single RefreshThumbsRunnable instance, posted through HandlerUtil whenever a load leaves
     * refreshPending set.
     */
    private Runnable refreshTask;

    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so
     * NotifyDataRunnable later runs on that thread.
     */
    private QuickAccessAdapter() {
        thumbnails = new Bitmap[8];
        handler = new Handler();
        refreshTask = new RefreshThumbsRunnable(this);
        context = BrowserApp.application.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    public static QuickAccessAdapter getInstance() {
        if (instance == null) {
            instance = new QuickAccessAdapter();
        }
        return instance;
    }

    /**
     * Before any load this reads a fresh list from QuickAccessManager. After a load it returns a
     * shallow clone, so callers can add or remove entries without changing the adapter's list,
     * though the items themselves are shared.
     */
    public final ArrayList getItems() {
        if (shortcuts == null) {
            return QuickAccessManager.loadLinksByType(context, 1001);
        } else {
            return (ArrayList)shortcuts.clone();
        }
    }

    /**
     * Sets syncHistoryPending when the list is empty, when a scanned slot is null or has an empty
     * url, or when an unpinned slot has fewer visits than i. For example, with i=5, an unpinned slot
     * with 3 visits sets it. Otherwise the flag is left unchanged.
     */
    public final void recordUrlVisit(int i) {
        AppLogger.verbose("QuickAccessAdapter", "%%%onUrlVisit ..................... visits=" + i);
        if (shortcuts == null || shortcuts.size() == 0) {
            QuickAccessManager.syncHistoryPending = true;
            return;
        }
        // Scans from the last index down to index 1, so slot 0 is never examined. The first slot
        // that matches a condition sets the flag and ends the scan; a caught exception ends it
        // with the flag untouched.
        for (int j = shortcuts.size() - 1; j > 0; j--) {
            QuickAccessItem item = null;
            try {
                item = (QuickAccessItem)shortcuts.get(j);
            } catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) {                
                AppLogger.debugWithThrowable("QuickAccessAdapter", "onUrlVisit", arrayindexoutofboundsexception);                
                break;
            }
            if (item == null || TextUtils.isEmpty(item.url)) {
                QuickAccessManager.syncHistoryPending = true;
                return;
            }
            if (item.unpinned && item.visits < i) {
                QuickAccessManager.syncHistoryPending = true;
                return;
            }
        }

    }

    /**
     * Fills thumbnails from the stored list and schedules both the icon refresh and the redraw. It
     * returns at once unless needsLoad is set.
     */
    public final void loadItems() {
        if (!needsLoad) {
            return;
        }
        // The flag is cleared before the load, so a later call returns immediately even if this
        // load fails or is rejected.
        needsLoad = false;
        AppLogger.verbose("QuickAccessAdapter", "%%%load ..................... enter");
        shortcuts = QuickAccessManager.loadLinksByType(context, 1001);
        if (shortcuts != null) {
            // More than eight items cannot fit the eight-slot thumbnails array. That list still
            // stays in shortcuts, but no thumbnails are decoded and no redraw is posted.
            if (shortcuts.size() > 8) {
                AppLogger.verbose("QuickAccessAdapter", "load failed.................... exit");
                return;
            }
            int i = shortcuts.size();
            QuickAccessItem item = null;
            for (int j = 0; j < i; j++) {
                try {
                    item = (QuickAccessItem)shortcuts.get(j);
                } catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) {
                    AppLogger.debugWithThrowable("QuickAccessAdapter", "load", arrayindexoutofboundsexception);
                }
                if (item != null) {
                    // An empty url marks a free slot, which gets the add-shortcut drawable as its
                    // thumbnail.
                    if (TextUtils.isEmpty(item.url)) {
                        thumbnails[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dashboard_ic_addspeeddial);
                    } else {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            String path = item.iconPath;
                            String url = item.url;
                            AppLogger.verbose("QuickAccessAdapter", (new StringBuilder()).append("getBitmapByUrl path=").append(path).append(" url = ").append(url).toString());
                            Bitmap bitmap = null;
                            boolean loaded = false;
                            // The stored icon path wins whenever its file exists. loaded becomes
                            // true even if decodeFile returns null for an undecodable file, and in
                            // that case the url cache is not tried.
                            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                bitmap = BitmapFactory.decodeFile(path);
                                loaded = true;
                            }
                            // fall back to the cached file derived from the url
                            if (!loaded && !TextUtils.isEmpty(url)) {
                                // The cache file name comes from UrlUtils' hash of the url, so two
                                // items with the same url share one cached icon.
                                String cachePath = UrlUtils.getIconFilePath(UrlUtils.getUrlHash(url));
                                if (new File(cachePath).exists()) {
                                    bitmap = BitmapFactory.decodeFile(cachePath);
                                }
                            }
                            thumbnails[j] = bitmap;
                        } catch (IOException ioexception) {
                            AppLogger.debugWithThrowable("QuickAccessAdapter", "load", ioexception);
                        }
                    }
                    // A slot still without a bitmap sets the static refreshPending flag and clears
                    // that slot's stored icon path in QuickAccessManager. Free slots normally hold
                    // the resource drawable and do not reach this branch.
                    if (thumbnails[j] == null) {
                        QuickAccessManager.refreshPending = true;
                        AppLogger.verbose("QuickAccessAdapter", (new StringBuilder()).append("cannot load bmp by path=").append(item.iconPath).toString());
                        QuickAccessManager.clearIconPath(context, j);
                    }
                }
            }

            // refreshPending is static on QuickAccessManager, so it may also be left over from an
            // earlier load. HandlerUtil is always handed the same refreshTask instance.
            if (QuickAccessManager.refreshPending) {
                HandlerUtil.removeAndPost(refreshTask);
            }
            // The redraw is posted to the handler rather than run here, so it takes place on the
            // handler's thread after loadItems returns.
            handler.post(new NotifyDataRunnable(this));
            AppLogger.verbose("QuickAccessAdapter", "load .......................... exit");
        } else {
            AppLogger.verbose("QuickAccessAdapter", "load failed.................... exit");
        }
    }

    /**
     * Always eight cells, whatever the list size, to match the length of thumbnails.
     */
    @Override
    public final int getCount() {
        return 8;
    }

    @Override
    public final Object getItem(int i) {
        // Returns null before the first load; after that it returns the list entry at position i.
        if (shortcuts == null)
            return null;
        else
            return (QuickAccessItem)shortcuts.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long)i;
    }

    /**
     * Returns 0 only when the list is non-empty, the item at i is non-null and its url is neither
     * null nor "". Any other case returns 1, so an item with url "" gets the add-shortcut cell.
     */
    @Override
    public final int getItemViewType(int i) {
        boolean flag;
        if (shortcuts != null && shortcuts.size() > 0 && shortcuts.get(i) != null && ((QuickAccessItem)shortcuts.get(i)).url != null && !((QuickAccessItem)shortcuts.get(i)).url.equals(""))
            flag = true;
        else
            flag = false;
        return !flag ? 1 : 0;
    }

    /**
     * Resolves the view type first, because the type decides both whether the convert view can be
     * reused and which layout is inflated.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        AppLogger.verbose("QuickAccessAdapter", "getView at position=" + i);
        int j = getItemViewType(i);
        Object obj = null;
        
        if (view != null) {
        	ViewHolder viewholder1 = (ViewHolder)view.getTag();
        	// The two layouts have different child views, so a view tagged with the other type, or
        	// with no tag, is dropped and a new one is inflated.
        	if (viewholder1 == null || viewholder1.type != j) {
                view = null;
        	} else {
        		obj = (ViewHolder)view.getTag();
        	}
        }
        else
        	view = null;
        	
        // A type 0 holder caches the label, thumb and pin views, starting as unpinned and not
        // editable. A type 1 holder records only its type.
        if (view == null) {
            obj = new ViewHolder();
            if (j == 0) {
                view = inflater.inflate(R.layout.dashboard_shortcut, null);
                ((ViewHolder) (obj)).label = (TextView)view.findViewById(R.id.label);
                ((ViewHolder) (obj)).thumb = (ImageView)view.findViewById(R.id.thumb);
                ((ViewHolder) (obj)).pin = (ImageView)view.findViewById(R.id.pin);
                ((ViewHolder) (obj)).type = 0;
                ((ViewHolder) (obj)).unpinned = true;
                ((ViewHolder) (obj)).editable = false;
            } else {
                view = inflater.inflate(R.layout.dashboard_add_shortcut, null);
                ((ViewHolder) (obj)).type = 1;
            }
            view.setTag(obj);
        }
        ((ViewHolder) (obj)).position = i;
        // Before a load, or with an empty list, the cell is returned without any binding.
        if (shortcuts == null || shortcuts.size() == 0)
            return view;
        QuickAccessItem quickaccessitem = (QuickAccessItem)shortcuts.get(i);
        // Add-shortcut cells and null items need no binding beyond their position.
        if (quickaccessitem == null || j != 0) 
            return view;
        View view1 = view.findViewById(R.id.container);
        if (((ViewHolder) (obj)).thumb != null) {
            // A missing thumbnail shows a centred placeholder icon on the empty-page background; a
            // loaded one is stretched to fill the cell with FIT_XY.
            if (thumbnails[i] == null) {
                AppLogger.verbose("QuickAccessAdapter", "");
                ((ViewHolder) (obj)).thumb.setImageResource(R.drawable.urlbar_ic_searchcategoryurl);
                ((ViewHolder) (obj)).thumb.setScaleType(android.widget.ImageView.ScaleType.CENTER);
                view1.setBackgroundResource(R.drawable.dashboard_shortcut_emptypage_selector);
            } else {
                ((ViewHolder) (obj)).thumb.setImageBitmap(thumbnails[i]);
                ((ViewHolder) (obj)).thumb.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                view1.setBackgroundResource(R.drawable.dashboard_shortcut_selector);
            }
        }
        // A label whose title is null or only whitespace shows the url instead; for example, title
        // "  " with url "a.com" shows "a.com". The pin is visible only when unpinned is false.
        AppLogger.verbose("QuickAccessAdapter", (new StringBuilder()).append("ITEM_TYPE_QUICKACCESS title=").append(quickaccessitem.title).append(" url=").append(quickaccessitem.url).toString());
        ((ViewHolder) (obj)).label.setText(quickaccessitem.title == null || "".equals(quickaccessitem.title.trim()) ? quickaccessitem.url : quickaccessitem.title);
        ((ViewHolder) (obj)).url = quickaccessitem.url;
        ((ViewHolder) (obj)).title = quickaccessitem.title;
        ((ViewHolder) (obj)).pin.setVisibility(quickaccessitem.unpinned ? View.INVISIBLE : View.VISIBLE);
        ((ViewHolder) (obj)).unpinned = quickaccessitem.unpinned;
        ((ViewHolder) (obj)).position = i;
        ((ViewHolder) (obj)).editable = quickaccessitem.editable;
        // The tag is set again so the filled holder stays attached to the view it describes.
        view.setTag(obj);
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types, matching the values 0 and 1 that getItemViewType returns; BaseAdapter
        // requires every type to lie below this count.
        return 2;
    }
}
