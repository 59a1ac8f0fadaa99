/*
 * Shares a link from the tab's context menu by asking the WebView for the focused link's href,
 * which comes back to the tab's handler.
 */
package com.pelvolor.browsercommon;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.AppLogger;

import java.util.HashMap;

final class SharePageLinkClickListener implements View.OnClickListener {

    final WebViewTab tab;

    final HashMap extras;

    final WebView webView;

    SharePageLinkClickListener(WebViewTab webviewtab, HashMap hashmap,
                            WebView webview) {
        super();
        tab = webviewtab;
        extras = hashmap;
        webView = webview;
    }

    public final void onClick(View v) {
        AppLogger.verbose("WebViewTab", "SRC_ANCHOR_TYPE ---share----");
        // For what 102 with arg1 10003, TabMessageHandler looks the url up in bookmark history and
        // shares it with the stored title when a row exists.
        final Message msg2 = tab.handler.obtainMessage(102, 10003, 0, extras);

        webView.requestFocusNodeHref(msg2);
        tab.dismissContextMenu();

        AppLogger.log("Tab", "ShareLink");
    }
}
