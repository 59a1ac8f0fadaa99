/*
 * Clears pending tab state. It dismisses the secure tip if it is showing, and if pendingFlag is
 * set it reports page-finished for this tab and clears the flag, so that report happens once.
 */
package com.pelvolor.browsercommon;

final class TabPendingActionsRunnable implements Runnable {
    final WebViewTab tab;

    TabPendingActionsRunnable(WebViewTab webviewtab) {
        super();
        tab = webviewtab;
    }

    public final void run() {
        if (tab.secureTip != null && tab.tipShowing) {
            tab.secureTip.dismiss();
            tab.tipShowing = false;
        }
        if (tab.pendingFlag) {
            tab.activity.onPageFinished(tab.getTabIndex(), 2);
            tab.pendingFlag = false;
        }
    }
}
