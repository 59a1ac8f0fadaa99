/*
 * Posted by ThumbnailClickListener. It closes the window manager popup, then makes the clicked
 * index current, skipping the switch when TabControl has no instance.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabControl;

final class ThumbnailSwitchTask implements Runnable {
    final ThumbnailClickListener parent;

    ThumbnailSwitchTask(ThumbnailClickListener parent) {
        super();
        this.parent = parent;
    }

    public final void run() {
        parent.adapter.toolbar.dismissWindowManager();
        if(TabControl.getInstance() != null) {
            TabControl.getInstance().setCurrentTab(parent.index);
        }
    }
}
