/*
 * Wraps a TabView for the browser activity. At construction it registers the toolbar and title
 * singletons as observers of the tab's notifier, and destroy removes them again. It builds a
 * thumbnail from the view's drawing cache and keeps a Bundle of tab type, title and URL for
 * saving. A configuration change on the current tab reaches the current overlay view half a second
 * later, through a TabConfigurationRunnable posted on this tab's handler. buildSavedState has to
 * run before saveState can return a bundle.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.pelvolor.browsercommon.ui.BrowserToolBar;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DensityUtil;

/**
 * extend TabView to provide a thumbnail and restoring states
 */
public final class BrowserTab extends TabView {

    /**
     * Built from the drawing cache the first time getThumbnail succeeds, then returned as-is by
     * later calls.
     */
    private Bitmap thumbnail;
    /**
     * Null until buildSavedState runs; restoreState with a non-null bundle sets it back to null.
     */
    private Bundle savedState;
    private Handler handler;

    private Context context;

    public BrowserTab(final BrowserActivity context, String url) {
        super(context, url);
        // The no-argument Handler binds to the looper of the constructing thread, so the delayed
        // configuration work runs on that thread.
        handler = new Handler();
        this.context = context;
        // Needed so getDrawingCache can hand getThumbnail a bitmap of the tab's content.
        setDrawingCacheEnabled(true);
        notifier.addObserver(BrowserToolBar.getInstance());
        notifier.addObserver(TitleView.getInstance());
    }

    @Override
    public final Bitmap getThumbnail() {
        // Any exception while scaling or cropping is logged, and the method returns whatever
        // thumbnail holds, possibly null.
        try {
            if (thumbnail == null) {
                Bitmap bmp = getDrawingCache();
                if (bmp != null) {
                    int dwidth = 0;
                    int dheight = 0;
                    if(bmp.getWidth() > 0 && bmp.getHeight() > 0){
                        if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                            dwidth = 127;
                            // Sizes are in dp and are converted with dpToPx only when bitmaps are
                            // created. For example, a 720x1280 cache gives 1280*127/720 = 225 by
                            // integer division, which the cap below lowers to 115.
                            dheight = bmp.getHeight()*dwidth/bmp.getWidth();
                            Bitmap scaledbitmap = Bitmap.createScaledBitmap(bmp, DensityUtil.dpToPx((float)dwidth), DensityUtil.dpToPx((float)dheight), false);
                            // crop the scaled bitmap to at most 115 high
                            if(dheight > 115){
                                dheight = 115;
                            }
                            // Cropping from the origin keeps the top of the scaled page, so a tall
                            // page shows only its first 127x115 dp.
                            thumbnail = Bitmap.createBitmap(scaledbitmap, 0, 0, DensityUtil.dpToPx((float)dwidth), DensityUtil.dpToPx((float)dheight));
                        }else{
                            dheight = 125;
                            // For example, a 1280x720 cache gives 1280*125/720 = 222 dp wide,
                            // which is capped to 140, so the thumbnail is the left 140x125 dp.
                            dwidth = bmp.getWidth()*dheight/bmp.getHeight();
                            Bitmap scaledbitmap = Bitmap.createScaledBitmap(bmp, DensityUtil.dpToPx((float)dwidth), DensityUtil.dpToPx((float)dheight), false);
                            // crop the scaled bitmap to at most 140 wide
                            if(dwidth > 140){
                                dwidth = 140;
                            }
                            thumbnail = Bitmap.createBitmap(scaledbitmap, 0, 0, DensityUtil.dpToPx((float)dwidth), DensityUtil.dpToPx((float)dheight));
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.warn("Tab", "getWindowThumbBmp", e);
        }
        return thumbnail;
    }

    @Override
    public final boolean restoreState(Bundle state) {
        AppLogger.verbose("Tab", "restoreState ......");
        // Returns false only for a null bundle; any other bundle is accepted without its keys
        // being read.
        if (state == null) {
            AppLogger.verbose("Tab", "restoreState bundle=null");
            return false;
        }
        savedState = null;
        return true;
    }

    @Override
    public final void destroy() {
        // Undoes the constructor's setup: it drops the drawing cache and unregisters the same two
        // observers added there.
        destroyDrawingCache();
        notifier.deleteObserver(BrowserToolBar.getInstance());
        notifier.deleteObserver(TitleView.getInstance());
    }

    /**
     * Stores the tab type, title and content view into a new bundle.
     */
    @Override
    public final boolean buildSavedState() {
        savedState = new Bundle();
        savedState.putInt("tabtype", tabType);
        savedState.putString("tabtitle", title);
        savedState.putString("contentview", originalUrl);
        return true;
    }

    /**
     * Returns the bundle stored by buildSavedState().
     */
    @Override
    public final Bundle saveState() {
        return savedState;
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Only the tab that TabControl reports as current reacts; with no TabControl instance
        // nothing is posted.
        if ((TabControl.getInstance() != null) ? TabControl.getInstance().isCurrentTab(this)
                : false) {
            // The overlay view gets the new configuration 500 ms later, on the handler's thread.
            handler.postDelayed(new TabConfigurationRunnable(this, newConfig), 500L);
        }
    }
}
