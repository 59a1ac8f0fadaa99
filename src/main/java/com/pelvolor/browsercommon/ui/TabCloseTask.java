/*
 * Removes the tab at the clicked index when TabControl has an instance. It then reloads the
 * thumbnails in either case, which refreshes the grid.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabControl;

final class TabCloseTask implements Runnable {
    final TabCloseClickListener parent;

    TabCloseTask(TabCloseClickListener parent) {
        super();
        this.parent = parent;
    }

    public final void run() {
        if(TabControl.getInstance() != null) {
            TabControl.getInstance().removeTab(parent.index);
        }

        parent.adapter.loadThumbnails();
    }
}
