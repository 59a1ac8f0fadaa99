/*
 * WebView that reports its vertical scroll offset to one ScrollListener: on API level 7 from each
 * invalidate, on every other level from onScrollChanged.
 */
package com.pelvolor.browser.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 自定义WebView<br>
 */
public class NSWebView extends WebView
{
    /**
     * Read once when the class loads; chooses which of the two callbacks reports scrolls.
     */
    private static int sdkVersion = Build.VERSION.SDK_INT;
    private ScrollListener scrollListener;
    
    public NSWebView(Context context)
    {
        super(context);
    }

    public NSWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NSWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public final void setScrollListener(ScrollListener scrollListener)
    {
	this.scrollListener = scrollListener;
    }
    
    @Override
    public void invalidate()
    {	
	super.invalidate();	
	// On API level 7 the scroll position is reported from invalidate()
	if (sdkVersion == 7 && scrollListener != null) {
	    scrollListener.onScroll(getScrollY());
	}
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // The level check keeps the two paths exclusive, so only one of the two callbacks ever
        // notifies the listener.
        if (sdkVersion != 7 && scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }
    
}
