/*
 * Dismiss handler that logs the event and removes the danger tip's queued show and hide tasks from
 * the tab's handler, so neither task runs after the popup is gone.
 */
package com.pelvolor.browsercommon;

import android.widget.PopupWindow;

import com.pelvolor.browsercommon.util.AppLogger;

final class QuickActionDismissLogger implements PopupWindow.OnDismissListener {
    final WebViewTab tab;

    QuickActionDismissLogger(WebViewTab paramWebViewTab) {
        this.tab = paramWebViewTab;
    }

    public final void onDismiss() {
        AppLogger.verbose("WebViewTab", "Tab QuickAction dismiss");
        this.tab.handler.removeCallbacks(this.tab.hideDangerTipTask);
        this.tab.handler.removeCallbacks(this.tab.dangerTipTask);
    }
}
