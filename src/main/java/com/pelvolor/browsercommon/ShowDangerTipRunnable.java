package com.pelvolor.browsercommon;

/**
 * Shows the danger tip at the favicon button. A yOffset of -1 opens it below the button, any other
 * value is passed to showAt after a 0, as ShowQuickActionRunnable does for the secure tip.
 */
final class ShowDangerTipRunnable implements Runnable {
    final WebViewTab tab;
    int yOffset;

    ShowDangerTipRunnable(WebViewTab tab) {
        this.tab = tab;
    }

    public final void run() {
        if (this.yOffset == -1) {
            this.tab.dangerTip.showAnchoredBelow(TitleView.getInstance().getFaviconButton());
        } else {
            this.tab.dangerTip.showAt(TitleView.getInstance().getFaviconButton(), 0, this.yOffset);
        }
    }
}
