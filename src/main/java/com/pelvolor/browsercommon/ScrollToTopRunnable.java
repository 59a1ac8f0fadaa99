/*
 * Chooses the scroll position of a WebView after a page finishes loading. It uses the title bar
 * and toolbar heights captured when it was posted. A touch or an existing scroll keeps the current
 * position; otherwise long pages are scrolled down by titleHeight pixels and short pages stay at
 * the top. Every branch logs its choice.
 */
package com.pelvolor.browsercommon;

import android.webkit.WebView;

import com.pelvolor.browsercommon.util.AppLogger;

final class ScrollToTopRunnable implements Runnable {
    final BrowserActivity activity;
    final WebView webView;
    final int titleHeight;
    final int toolbarHeight;
    final int pageType;

    ScrollToTopRunnable(BrowserActivity activity, WebView webView, int titleHeight, int toolbarHeight, int pageType) {
        this.activity = activity;
        this.webView = webView;
        this.titleHeight = titleHeight;
        this.toolbarHeight = toolbarHeight;
        this.pageType = pageType;
    }

    @Override
    public final void run() {
        // If the user has touched the page or it has already scrolled, the position is kept and
        // the touch flag is cleared.
        if (this.activity.mTouchWebView || this.webView.getScrollY() > 0) {
            BrowserActivity.resetTouchWebView(this.activity);
            AppLogger.verbose(this.activity.tag, "onPageFinished Tab.Info.ST_COMPLETE scroll to y = " + this.webView.getScrollY() + " th = " + this.titleHeight + " mTouchWebView = " + this.activity.mTouchWebView);
        } else if ((int) (this.webView.getContentHeight() * BrowserConfig.contentRatio) > this.activity.getResources().getDisplayMetrics().heightPixels - this.titleHeight - this.toolbarHeight) {
            AppLogger.verbose(this.activity.tag, "onPageFinished scroll to page top, without title view type = " + this.pageType + " scroll to y = " + this.webView.getScrollY() + " th = " + this.titleHeight + " mTouchWebView = " + this.activity.mTouchWebView);
            this.webView.scrollTo(0, this.titleHeight);
        } else {
            AppLogger.verbose(this.activity.tag, "onPageFinished scroll to title view type = " + this.pageType + " scroll to y = " + this.webView.getScrollY() + " th = " + this.titleHeight + " mTouchWebView = " + this.activity.mTouchWebView);
        }
    }
}
