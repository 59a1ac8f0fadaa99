/*
 * Click handler that removes the danger tip's queued show and hide tasks from the tab's handler
 * before dismissing it, so neither runs after the tip closes.
 */
package com.pelvolor.browsercommon;

import android.view.View;

final class QuickActionCloseListener implements View.OnClickListener {
    final WebViewTab tab;

    QuickActionCloseListener(WebViewTab paramWebViewTab) {
        this.tab = paramWebViewTab;
    }

    public final void onClick(View paramView) {
        this.tab.handler.removeCallbacks(this.tab.hideDangerTipTask);
        this.tab.handler.removeCallbacks(this.tab.dangerTipTask);
        this.tab.dangerTip.dismiss();
    }
}
