/*
 * Ends text selection in the tab's WebView through WebViewTab.selectionDone; it does nothing when
 * the WebView is null.
 */
package com.pelvolor.browsercommon;

final class ShareTextDelayRunnable implements Runnable {

    final ShareTextClickListener clickListener;

    ShareTextDelayRunnable(ShareTextClickListener l) {
        super();
        clickListener = l;
    }

    public final void run() {
        if (clickListener.tab.webView != null)
            WebViewTab.selectionDone(clickListener.tab.webView);
    }
}
