/*
 * Runs when the user confirms a delete. It removes the file or folder with its contents, then
 * reloads the current directory or shows an error toast. The isFile flag chosen by the caller
 * picks only the event name that is logged, so it must match what is deleted.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final FileActivity activity;
	
	final File file;
	
	final boolean isFile;
	
	DeleteConfirmListener(FileActivity aActivity, File file, boolean isFile) {
		this.activity = aActivity;
		this.file = file;		
		this.isFile = isFile;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton) {
		// perform delete
        boolean success = activity.deleteRecursively(file);
        // Reloading only on success leaves the listing as it was after a failed delete, so no
        // entry disappears that still exists.
        if (success) {
            // perform refresh
            activity.loadDirectory(activity.currentPath());
        } else {
        	// perform error toast
        	Toast.makeText(activity, R.string.fm_errmsg_delete, 
        				Toast.LENGTH_LONG).show();
        }
        // log event
        if (isFile) {
        	// The event is logged whether the delete worked or not.
        	AppLogger.log("FileManager", "DeleteFile");
        } else {
        	AppLogger.log("FileManager", "DeleteDirectory");
        }
	}
}
