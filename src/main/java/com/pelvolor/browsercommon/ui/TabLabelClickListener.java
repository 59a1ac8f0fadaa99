/*
 * Click handler for a thumbnail's title label. It logs the index and queues TabLabelSwitchTask on
 * the toolbar handler, so the switch happens outside this click callback.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class TabLabelClickListener implements View.OnClickListener {
    final ThumbnailAdapter adapter;
    final int index;

    TabLabelClickListener(ThumbnailAdapter adapter, int index) {
        super();
        this.adapter = adapter;
        this.index = index;
    }

    public final void onClick(View v) {
        AppLogger.verbose("ToolBar", " label clicked ...  switch to " + index);
        adapter.toolbar.handler.post(new TabLabelSwitchTask(this));
        AppLogger.log("WindowManager", "SwitchTab");
    }
}
