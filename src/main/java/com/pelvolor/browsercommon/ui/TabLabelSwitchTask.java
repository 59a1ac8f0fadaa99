/*
 * Closes the window manager popup, then makes the clicked index the current tab through
 * TabControl.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabControl;

final class TabLabelSwitchTask implements Runnable {
    final TabLabelClickListener parent;

    TabLabelSwitchTask(TabLabelClickListener parent) {
        super();
        this.parent = parent;
    }

    public final void run() {
        parent.adapter.toolbar.dismissWindowManager();
        TabControl.getInstance().setCurrentTab(parent.index);
    }
}
