/*
 * Handles the Continue action for the activity's selected download: resumes it, closes the popup
 * menus and logs the event.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.widget.QuickAction;

final class ContinueClickListener implements View.OnClickListener {  
	
    final DownloadActivity activity;
    
    ContinueClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DownloadActivity.resumeDownload(activity, activity.selectedId);
        // Only the paused and failed menus are closed here; the other two are left as they are.
        DownloadActivity.dismissPopups(new QuickAction[] { activity.pausedMenu, activity.failedMenu });
        AppLogger.log("Download", "Continue");
    }
    
}
