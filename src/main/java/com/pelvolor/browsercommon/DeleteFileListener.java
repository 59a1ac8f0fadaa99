/*
 * Quick-action handler for deleting a file. It asks the activity for its delete confirmation with
 * isFile set to true, then dismisses the long-click popup.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import java.io.File;

final class DeleteFileListener implements View.OnClickListener {
	
    final String path;

    final FileLongClickListener outer;

    DeleteFileListener(FileLongClickListener outer, String path) {
        this.outer = outer;
        this.path = path;
    }

	public final void onClick(View v) {
        File file = new File(path);
        outer.activity.showDeleteDialog(file, true);
        outer.activity.fileAdapterHelper.dismiss();
	}
	
	
}
