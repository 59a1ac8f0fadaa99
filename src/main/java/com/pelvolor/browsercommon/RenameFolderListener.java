/*
 * Quick-action handler for renaming a folder. It logs the entry at verbose level, opens the
 * activity's name dialog for this path, records a directory-rename event and closes the popup.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

import java.io.File;

final class RenameFolderListener implements View.OnClickListener {
	
    final FileLongClickListener outer;
    
	final String path;
	
	final int position;
	
	RenameFolderListener(FileLongClickListener outer, String path, int position) {
		this.outer = outer;
		this.path = path;
		this.position = position;
	}

	public final void onClick(View v) {
        File file = new File(path);
        AppLogger.verbose(outer.activity.tag, 
        		(new StringBuilder("rename file:")).append(
        				(String)outer.activity.entryPaths.get(position)).toString());
        // The flag and file given here are what FileNameConfirmListener later acts on when the
        // dialog is confirmed.
        outer.activity.showNameDialog(true, file);
        AppLogger.log("FileManager", "RenameDirectory");
        outer.activity.fileAdapterHelper.dismiss();
	}
}
