/*
 * Handles the context-menu item that opens a link in a new window by asking the WebView for the
 * focused link's href.
 */
package com.pelvolor.browsercommon;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.AppLogger;

import java.util.HashMap;

final class OpenLinkInNewWindowClickListener implements View.OnClickListener {

    final WebViewTab tab;

    final HashMap extras;
    final WebView webView;

    OpenLinkInNewWindowClickListener(WebViewTab webviewtab,
                                  HashMap hashmap, WebView webview) {
        super();
        tab = webviewtab;
        extras = hashmap;

        webView = webview;
    }

    public final void onClick(View v) {
        AppLogger.verbose("WebViewTab", "SRC_ANCHOR_TYPE -open in new window---");
        // For what 102 with arg1 10004, TabMessageHandler opens the returned url through
        // TabControl and marks the then-current tab as opened in a new window.
        final Message msg4 = tab.handler.obtainMessage(102, 10004, 0, extras);
        webView.requestFocusNodeHref(msg4);
        tab.dismissContextMenu();
        AppLogger.log("Tab", "OpenInNewWindow");

    }
}
