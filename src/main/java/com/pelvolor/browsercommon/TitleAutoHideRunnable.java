/*
 * Posted by TabWebViewClient.onPageFinished, this reports the finished page to the activity unless
 * the secure tip is showing. In that case it only sets pendingFlag, and QuickActionDismissListener
 * sends the report with code 2 when the tip closes.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;

final class TitleAutoHideRunnable implements Runnable {
    final TabWebViewClient client;

    TitleAutoHideRunnable(TabWebViewClient paramWebViewClient) {
        this.client = paramWebViewClient;
    }

    public final void run() {
        if ((client.tab.secureTip != null) && (client.tab.tipShowing)) {
            AppLogger.verbose("WebViewTab", "mSecureQa is shown, should delay the title view auto-hide");
            client.tab.pendingFlag = true;
            return;
        }
        AppLogger.verbose("WebViewTab", "mSecureQa isn't shown, hide dialog");
        client.tab.pendingFlag = false;
        // Code 64 is sent when the page title equals the web-page-not-available string, and code 2
        // for every other title.
        if (client.tab.getResources().getText(R.string.web_page_not_available).equals(client.tab.pageTitle)) {
            client.tab.activity.onPageFinished(client.tab.getTabIndex(), 64);
            return;
        }
        client.tab.activity.onPageFinished(client.tab.getTabIndex(), 2);
    }
}
