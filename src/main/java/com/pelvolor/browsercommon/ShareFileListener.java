/*
 * Quick-action handler that passes the file to the activity's share method, logs the event and
 * closes the popup; the menu offers it only for image files.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

import java.io.File;

final class ShareFileListener implements View.OnClickListener {
	
    final String path;
    
    final FileLongClickListener outer;

    ShareFileListener(FileLongClickListener outer, String path) {
        this.outer = outer;
        this.path = path;
    }

	public final void onClick(View v) {
		File file = new File(path);
        outer.activity.shareFile(file);
        AppLogger.log("FileManager", "Share");
        outer.activity.fileAdapterHelper.dismiss();
	}
	
}
