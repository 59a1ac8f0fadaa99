/*
 * Click handler for the add-tab cell of the window manager grid. It logs the position and queues
 * NewTabTask on the toolbar's handler, so the work runs outside this click callback.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class NewTabClickListener implements View.OnClickListener {
    final ThumbnailAdapter adapter;
    final int index;

    NewTabClickListener(ThumbnailAdapter adapter, int index) {
        super();
        this.adapter = adapter;
        this.index = index;
    }

    public final void onClick(View v) {
        AppLogger.verbose("ToolBar", " thumb image clicked ...new window " + index);
        adapter.toolbar.handler.post(new NewTabTask(this));
    }
}
