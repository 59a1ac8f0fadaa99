/*
 * Handles the context-menu item that bookmarks a link by asking the WebView for the focused link's
 * details, which come back to the tab's handler.
 */
package com.pelvolor.browsercommon;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.AppLogger;

import java.util.HashMap;

final class AddToBookmarkClickListener implements View.OnClickListener {
    final WebViewTab tab;
    final HashMap extras;

    final WebView webView;

    AddToBookmarkClickListener(WebViewTab webviewtab, HashMap hashmap,
                               WebView webview) {
        super();
        tab = webviewtab;
        extras = hashmap;

        webView = webview;
    }

    public final void onClick(View v) {
        // requestFocusNodeHref fills in "url" and "title"; TabMessageHandler opens
        // AddBookmarkActivity for what 102 with arg1 10002.
        final Message msg8 = tab.handler.obtainMessage(102, 10002, 0, extras);
        webView.requestFocusNodeHref(msg8);
        tab.dismissContextMenu();

        AppLogger.log("Tab", "AddToBookmark");
    }
}
