/*
 * Handles "Share" in the completed-download menu: shares the selected download's file under its
 * file name, then closes the menu.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.widget.QuickAction;

import java.io.File;

/**
 * "Share" on a completed download: offers its file in the share dialog.
 */
final class ShareClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    ShareClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (DownloadActivity.moveToSelected(activity)) {
            // getColumnIndexOrThrow throws when the cursor has no _data column.
            String path = activity.cursor.getString(activity.cursor.getColumnIndexOrThrow("_data"));
            // Without a stored path nothing is shared, but the menu still closes.
            if (path != null) {
                // The file name serves as the title and the message is empty.
                ShareUtils.share(activity, new File(path).getName(), "", path);
            }
        }
        DownloadActivity.dismissPopups(new QuickAction[] { activity.completedMenu });
    }
}
