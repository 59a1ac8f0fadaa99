/*
 * Quick-action handler that stores the chosen folder as the download path in the shared browser
 * settings, logs the event and closes the popup.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;

final class SetDownloadPathListener implements View.OnClickListener {
	
    final String path;

    final FileLongClickListener outer;

    SetDownloadPathListener(FileLongClickListener outer, String path) {
        this.outer = outer;
        this.path = path;
    }

	public final void onClick(View v) {
		BrowserSettings.getInstance().setDownloadPath(path);
		AppLogger.log("FileManager", "SetDownloadPath");
		outer.activity.fileAdapterHelper.dismiss();
	}
	
}
