/*
 * Handles the replies that WebView.requestFocusNodeHref sends for the context-menu listeners under
 * what 102. arg1 picks the action: 10003 shares, 10002 bookmarks, 10004 opens in a new tab. Each
 * reads "url" and "title" from the message data. The "webview" entry of the map in msg.obj ties
 * the reply to a tab.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.util.AppLogger;

import java.util.HashMap;

final class TabMessageHandler extends Handler {
    final WebViewTab tab;

    TabMessageHandler(WebViewTab webviewtab) {
        super();
        tab = webviewtab;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 102) {
            final String url = (String) msg.getData().get("url");
            final String title = (String) msg.getData().get("title");
            AppLogger.verbose("WebViewTab", (new StringBuilder()).append("handleMessage ------------ url=").append(url).toString());
            AppLogger.verbose("WebViewTab", (new StringBuilder()).append("handleMessage ------------ title=").append(title).toString());
            AppLogger.verbose("WebViewTab", (new StringBuilder()).append("handleMessage ------------ msg.arg1=").append(msg.arg1).toString());
            // With no url there is nothing to share, bookmark or open, so the message is dropped.
            if (url == null || url.length() == 0)
                return;
            WebView webview = (WebView) ((HashMap) msg.obj).get("webview");
            // A reply from a WebView that is no longer this tab's content view is ignored, so it
            // cannot act for a page that has been replaced.
            if (tab.getContentView() != webview)
                return;
            switch (msg.arg1) {
                default:
                    break;

                case 10003: {
                    // When the url has a row in bookmark history, column 5 supplies the share
                    // title; otherwise the title is empty. The cursor is closed after either
                    // branch.
                    Cursor c = BookmarkHistory.getUrlRows(url);
                    if (c.moveToFirst()) {
                        AppLogger.verbose("WebViewTab", "MSG_SHARE ----------------- grab info from database=");
                        String strTitle = c.getString(5);
                        ShareUtils.showShareDialog(tab.activity, strTitle, url);
                    } else {
                        ShareUtils.showShareDialog(tab.activity, "", url);
                    }
                    c.close();

                    break;
                }
                case 10002: {
                    // The bookmark editor opens prefilled with the url and title that the WebView
                    // returned.
                    Intent intent = new Intent(tab.activity, AddBookmarkActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    tab.activity.startActivity(intent);

                    break;
                }

                case 10004: {
                    if (url == null || url.length() == 0) {
                        break;
                    }
                    // The link opens in a new tab through TabControl instead of replacing this
                    // tab's page.
                    TabControl.getInstance().openUrlInNewTab(url);
                    // getCurrentTab is read after the open, so it marks whichever tab is current
                    // at that point.
                    TabControl.getInstance().getCurrentTab().setOpenedInNewWindow(true);
                    break;
                }

            }
        }
    }
}
