/*
 * Logs the WebView's vertical scroll offset on each touch and returns false, so the touch is not
 * consumed and the view still handles it.
 */
package com.pelvolor.browsercommon;

import android.view.MotionEvent;
import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class TabTouchListener implements View.OnTouchListener {
    final WebViewTab tab;

    TabTouchListener(WebViewTab webviewtab) {
        super();
        tab = webviewtab;
    }

    public boolean onTouch(View v, MotionEvent event) {
        AppLogger.debugLog("lax", (new StringBuilder()).append(" onTouch, getScrollY = ").append(tab.webView.getScrollY()).toString());
        return false;
    }
}
