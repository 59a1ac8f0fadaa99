package com.pelvolor.browsercommon;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvolor.browsercommon.util.AppLogger;

/**
 * Base for every tab held by TabControl. Most methods are defaults returning null, false or 0, so
 * a subclass overrides only what it supports. Type 0 is a webview tab and type 1 a browser tab.
 * TabControl keeps at most one type 1 tab.
 */
public abstract class TabView extends FrameLayout {
    protected int tabType = 0;
    protected TabEventNotifier notifier;
    protected String title;
    protected String url;
    protected String originalUrl;

    /** Webview tab constructor */
    public TabView(Context context) {
        super(context);
        // The type is fixed by the constructor used and never changes. getTabType is final so
        // TabControl can rely on it.
        tabType = 0;
        notifier = new TabEventNotifier(this);
    }

    /** Browser tab constructor */
    public TabView(Context context, String contentview) {
        super(context);
        tabType = 1;
        notifier = new TabEventNotifier(this);
        // For a browser tab the content view name doubles as the title that getTitle returns.
        title = contentview;
    }

    public void setInitialScale(int scalePercent) {}

    /**
     * The page's touch icon URL
     */
    public String getTouchIconUrl() {
        return null;
    }

    /**
     * true if the tab was opened for a URL from a launching intent; Back then closes it once
     * its history is used up
     */
    public void setOpenedFromIntent(boolean openedFromIntent){
    }

    /**
     * Capture a screenshot of the page
     */
    public Bitmap getScreenshot() {
        return null;
    }
    
    /**
     *Show the secure tip, with its reminder button if the risk prompt setting is "0" 
    */ 
    public void showSecureTip() {
        
    }

    /**
     *Get the page favicon 
    */
    public Bitmap getFavicon() {
        return null;
    }
    
    /**
     * Get the tab thumbnail
     */
    public Bitmap getThumbnail() {
        return null;
    }
    
    public boolean isNavigatingHistory() {
        return false;
    }
    
    /**
     * Whether the tab was opened for a URL from a launching intent.
     */
    public boolean isOpenedFromIntent() {
        return false;
    }
    
    /**
     * Whether the tab was opened as a new window; goBack closes it once its history is used up
     */
    public boolean isOpenedInNewWindow() {
        return false;
    }

    /**
     * Return the load progress of the page, 0 to 100.
     */
    public int getProgress() {
        return 0;
    }

    /**
     *把View添加入会话标签页 
    */ 
    @Override
    public void addView(View view) {
        // Exceptions from adding a child are logged, not rethrown, so callers need no handling of
        // their own.
        try {
            super.addView(view);
        } catch (Exception ex) {
            AppLogger.debugWithThrowable("Tab", "addView", ex);
        }
    }
    /**
     * Get the content inner view of tab 获取标签页的内容视图
     */
    public View getContentView() {
        return null;
    }
    
    /** 
     * Stops loading the page shown; does nothing on the dashboard
    */
    public void stopLoading() {
    }
    
    /** 
     * The tab's index in TabControl
    */ 
    public int getTabIndex() {
        return 0;
    }
    
    /**
     * Whether a web page, not the dashboard, is shown.
     */
    public boolean isPageShown() {
        return false;
    }
    
    public String getSecurityCategory() {
        return null;
    }
    
    /** 
     * Get the security status of the page, e.g. "secure" or "harm"
     *@return the security status, or null before one is set
    */ 
    public String getSecurityStatus() {
        return null;
    }

    /** 
     * Get the page title
     *@return the original page title if exists,or null will return
    */
    public String getTitle() {
        return title;
    }

    /** 
     * Get the page url
     *@return the original page url if exists,or null will return
    */
    public String getUrl() {
        return url;
    }

    public void clearHistoryAndCache() {}
    public void onResume() {}
    public void clearHistory() {}
    public void recreateWebView() {}
    /**
     * Load the url into the current tab
     */
    public void loadUrl(String url, boolean overrideCache) {}
    /**
     * @return true if restored state successfully, false otherwise
     */
    public boolean restoreState(Bundle b) {
        // The default reports success, so TabControl's dashboard fallback only applies to
        // subclasses that override this.
        return true;
    }
    /** When invoked, the view tab should clean up all underlying contents of this object
     *  since it is about to be destroyed.
     */
    public abstract void destroy();
    public void setActive(boolean active) {}
    public Bundle saveState() {
        // null means this tab has no state to save.
        return null;
    }

    /** Removes the view from the holder.
     */
    @Override
    public void removeView(View view){
        try {
            // Same as addView: failures are logged and swallowed.
            super.removeView(view);
        } catch (Exception ex) {
            AppLogger.debugWithThrowable("Tab", "removeView", ex);
        }
    }

    /**
     * Load the next page in the history; on the dashboard, return to the page still loaded
     */
    public void goForward(){}
    public void reloadThroughGateway() {}
    /**
     * Return if the underlying history can be navigated forward
     */
    public boolean canGoForward() {
        return false;
    }
    /**
     * Return if a page is loading, from its start until it finishes
     */
    public boolean isPageLoading() {
        return false;
    }
    
    /**
     * Notify the current webview tab of screen orientation chages
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    /**
     * Load the previous page in the history; with none left, close a tab opened in a new window
     * or return to the dashboard
     */
    public void goBack() {}
    /**
     * Give focus to the current tab and the view it shows
     */
    public void requestContentFocus() {}
    
    /**
     * Reload the current page in the history
     */
    public void reload() {}
    /**
     * Record the scroll offsets to restore after a reload; does not reload by itself
     */
    public void saveScrollForReload() {}

    /**
     * Show the danger tip for a harmful page
     */
    public void showDangerTip() {}

    /**
      * Return the tab type
      */
    public final int getTabType(){
        return tabType;
    }

    /** Return the view type: 0 for the dashboard, 1 for a web page */
    public int getViewType(){
        return 0;
    }

    /**
     * Build the bundle that saveState returns; true if there is one.
     */
    public boolean buildSavedState(){
        return false;
    }

    public void setOpenedInNewWindow(boolean openedInNewWindow) {}
}
