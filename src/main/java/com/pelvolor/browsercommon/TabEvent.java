package com.pelvolor.browsercommon;

import android.graphics.Bitmap;

/**
 * One page event of a tab (WebViewTab.ST_* or 1 = tab refreshed), sent by its TabEventNotifier.
 * TitleView reads the m-prefixed names, BrowserToolBar reads type and index.
 */
public final class TabEvent {
    public final int mType, type;
    /** Position of the tab, -1 when it is not in TabControl. */
    public final int mIndex, index;
    /** The tab's view type: 0 dashboard, 1 web page. */
    public final int mProgress;
    public final String mUrl;
    public final String mTitle;

    TabEvent(TabView src, int type, int index, int viewType, String url, String title, Bitmap icon) {
        this.mType = this.type = type;
        this.mIndex = this.index = index;
        this.mProgress = viewType;
        this.mUrl = url;
        this.mTitle = title;
    }
}
