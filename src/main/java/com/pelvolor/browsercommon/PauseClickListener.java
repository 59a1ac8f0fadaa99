/*
 * Handles Pause for the activity's selected download: pauses it, closes the in-progress menu and
 * logs the event.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.widget.QuickAction;

final class PauseClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    PauseClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DownloadActivity.pauseDownload(activity, activity.selectedId);
        DownloadActivity.dismissPopups(new QuickAction[] { activity.inProgressMenu });
        AppLogger.log("Download", "Pause");
    }
}
