package com.pelvolor.browsercommon;

import android.view.View;

final class SecureLockClickListener implements View.OnClickListener {
    final WebViewTab tab;

    SecureLockClickListener(WebViewTab paramWebViewTab) {
        this.tab = paramWebViewTab;
    }

    /**
     * Closes the danger tip and then marks the page "secure" with an empty detail.
     */
    public final void onClick(View paramView) {
        this.tab.handler.removeCallbacks(this.tab.hideDangerTipTask);
        this.tab.handler.removeCallbacks(this.tab.dangerTipTask);
        this.tab.dangerTip.dismiss();
        this.tab.setSecurityStatus("secure", "");
        // The URL text is refreshed so the new status shows straight away, then the tab goes back.
        TitleView.getInstance().updateUrlText(this.tab.getTabIndex(), null);
        this.tab.goBack();
    }
}
