/*
 * Click handler for a thumbnail image. It logs the index and queues ThumbnailSwitchTask on the
 * toolbar handler, so the tab switch runs outside this callback.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class ThumbnailClickListener implements View.OnClickListener {
    final ThumbnailAdapter adapter;
    final int index;

    ThumbnailClickListener(ThumbnailAdapter adapter, int index) {
        super();
        this.adapter = adapter;
        this.index = index;
    }

    public final void onClick(View v) {
        AppLogger.verbose("ToolBar", " thumb image clicked ...switch to " + index);
        adapter.toolbar.handler.post(new ThumbnailSwitchTask(this));
        AppLogger.log("WindowManager", "SwitchTab");
    }
}
