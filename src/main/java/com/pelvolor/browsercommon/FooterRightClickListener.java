package com.pelvolor.browsercommon;

import android.view.View;

/**
 * Footer button 2 of the download list: clear the finished downloads.
 */
final class FooterRightClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    FooterRightClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DownloadActivity.showClearDialog(activity);
    }
}
