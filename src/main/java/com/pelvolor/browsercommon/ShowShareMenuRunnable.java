package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.widget.QuickActionSlider;

/**
 * Shows the "share selected text" menu where the selection ended: x from the up event, y from the
 * last raw touch.
 */
final class ShowShareMenuRunnable implements Runnable {
    final WebViewTab tab;
    final QuickActionSlider menu;
    final int x;

    ShowShareMenuRunnable(WebViewTab tab, QuickActionSlider menu, int x) {
        this.tab = tab;
        this.menu = menu;
        this.x = x;
    }

    public final void run() {
        this.menu.showAt(this.tab.webView, this.x, this.tab.getTouchY());
    }
}
