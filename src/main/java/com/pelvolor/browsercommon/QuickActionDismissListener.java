/*
 * Dismiss handler that marks the tip as no longer showing and cancels its queued hide task. If
 * TitleAutoHideRunnable put off the page-finished report while the tip was up (pendingFlag), it
 * delivers that report now with code 2 and clears the flag.
 */
package com.pelvolor.browsercommon;

import android.widget.PopupWindow;

final class QuickActionDismissListener implements PopupWindow.OnDismissListener {
    final WebViewTab tab;

    QuickActionDismissListener(WebViewTab paramWebViewTab) {
        this.tab = paramWebViewTab;
    }

    public final void onDismiss() {
        this.tab.tipShowing = false;
        this.tab.handler.removeCallbacks(this.tab.hideSecureTipTask);
        if (this.tab.pendingFlag) {
            if (this.tab.activity != null) {
                this.tab.activity.onPageFinished(this.tab.getTabIndex(), 2);
            }
            this.tab.pendingFlag = false;
        }
    }
}
