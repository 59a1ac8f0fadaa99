package com.pelvolor.browsercommon;

final class ShowQuickActionRunnable implements Runnable {
    final WebViewTab tab;
    final int anchorMode;

    ShowQuickActionRunnable(WebViewTab paramWebViewTab, int paramInt) {
        this.tab = paramWebViewTab;
        this.anchorMode = paramInt;
    }

    /**
     * An anchorMode of -1 opens the secure tip below the favicon button. Any other value is passed
     * to showAt after a 0.
     */
    public final void run() {
        if (this.anchorMode == -1) {
            this.tab.secureTip.showAnchoredBelow(
                    TitleView.getInstance().getFaviconButton());
        } else {
            this.tab.secureTip.showAt(
                    TitleView.getInstance().getFaviconButton(),
                    0, this.anchorMode);
        }
        // tipShowing makes TitleAutoHideRunnable defer. The tip hides itself after 4000 ms, that
        // is 4 seconds.
        this.tab.tipShowing = true;
        this.tab.handler.postDelayed(this.tab.hideSecureTipTask, 4000L);
    }
}
