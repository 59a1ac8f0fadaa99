package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.widget.QuickAction;

/**
 * "Download again" on a completed or failed download: starts a new download of the same address.
 */
final class RedownloadClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    RedownloadClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DownloadActivity.redownload(activity, activity.selectedId);
        DownloadActivity.dismissPopups(new QuickAction[] { activity.completedMenu, activity.failedMenu });
    }
}
