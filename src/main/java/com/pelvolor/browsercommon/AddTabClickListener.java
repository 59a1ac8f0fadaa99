package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class AddTabClickListener implements View.OnClickListener {
    final TitleView titleView;

    AddTabClickListener(TitleView titleview) {
        super();
        titleView = titleview;
    }

    /**
     * BrowserActivity.getCurrentTab() opens a new tab (its body is TabControl.addTab); the click is
     * logged when that tab was added.
     */
    public final void onClick(View v) {
        if (BrowserActivity.getCurrentTab() != null) {
            AppLogger.log("TitleView", "AddTab");
        }
    }
}
