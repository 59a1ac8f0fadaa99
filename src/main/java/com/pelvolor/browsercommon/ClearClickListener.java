/*
 * Handles the Clear action from a download's popup menu: deletes the download whose id the
 * activity holds as selected, then closes the popups and logs the event.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.widget.QuickAction;

final class ClearClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    ClearClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DownloadActivity.deleteDownloadedFile(activity, activity.selectedId);
        // Closes all four state menus, not only the one that was open.
        DownloadActivity.dismissPopups(new QuickAction[] { activity.completedMenu, activity.failedMenu, activity.inProgressMenu, activity.pausedMenu });
        AppLogger.log("Download", "Clear");
    }
}
