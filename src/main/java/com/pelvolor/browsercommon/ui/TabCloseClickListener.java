/*
 * Close-button handler for one thumbnail cell; it queues TabCloseTask for the stored index.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class TabCloseClickListener implements View.OnClickListener {
    final ThumbnailAdapter adapter;
    final int index;

    TabCloseClickListener(ThumbnailAdapter adapter, int index) {
        super();
        this.adapter = adapter;
        this.index = index;
    }

    public final void onClick(View v) {
        AppLogger.verbose("ToolBar", "onClick: clicked tab " + index);
        adapter.toolbar.handler.post(new TabCloseTask(this));

        // This check runs before the queued removal, so it sees the old count. For example, with 2
        // tabs getCount is 3, so the popup closes and one tab remains.
        if (adapter.getCount() <= 3) {
            adapter.toolbar.dismissWindowManager();
        }

        AppLogger.log("WindowManager", "CloseTab");
    }
}
