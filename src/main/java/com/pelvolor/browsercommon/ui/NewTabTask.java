/*
 * Posted by NewTabClickListener. It closes the window manager popup through the toolbar, then asks
 * BrowserActivity for the current tab.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.BrowserActivity;

final class NewTabTask implements Runnable {
    final NewTabClickListener parent;

    NewTabTask(NewTabClickListener parent) {
        super();
        this.parent = parent;
    }

    public final void run() {
        parent.adapter.toolbar.dismissWindowManager();
        BrowserActivity.getCurrentTab();
    }
}
