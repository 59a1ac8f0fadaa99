/*
 * Handles "Open" in the completed-download menu: opens the selected file, clears its notification,
 * then closes the menu.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.widget.QuickAction;

/**
 * "Open" on a completed download: opens its file and drops its completion notification.
 */
final class OpenClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    OpenClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Opening and clearing run only when the activity's cursor could be moved onto the
        // selected download.
        if (DownloadActivity.moveToSelected(activity)) {
            DownloadActivity.openCurrentDownload(activity);
            DownloadActivity.clearCompletedNotification(activity);
        }
        // The menu is closed whether or not the download was found.
        DownloadActivity.dismissPopups(new QuickAction[] { activity.completedMenu });
    }
}
