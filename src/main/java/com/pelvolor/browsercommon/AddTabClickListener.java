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
     * Only logs the click, and only when a current tab exists. It opens no tab.
     */
    public final void onClick(View v) {
        if (BrowserActivity.getCurrentTab() != null) {
            AppLogger.log("TitleView", "AddTab");
        }
    }
}
