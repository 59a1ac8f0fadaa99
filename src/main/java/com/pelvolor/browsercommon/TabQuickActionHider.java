/*
 * Runnable that closes the danger tip only when it exists and is showing, after first removing the
 * tip's queued show and hide tasks from the tab's handler.
 */
package com.pelvolor.browsercommon;

final class TabQuickActionHider implements Runnable {
    final WebViewTab tab;

    TabQuickActionHider(WebViewTab paramWebViewTab) {
        this.tab = paramWebViewTab;
    }

    public final void run() {
        if (!(this.tab.dangerTip == null || !this.tab.dangerTip.isShowing())) {
            this.tab.handler.removeCallbacks(this.tab.hideDangerTipTask);
            this.tab.handler.removeCallbacks(this.tab.dangerTipTask);
            this.tab.dangerTip.dismiss();
        }
    }
}
