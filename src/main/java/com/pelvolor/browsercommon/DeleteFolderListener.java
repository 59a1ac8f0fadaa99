/*
 * Quick-action handler for deleting a folder. It opens the delete confirmation with isFile false,
 * so the folder event is logged, and dismisses the popup.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import java.io.File;

final class DeleteFolderListener implements View.OnClickListener {
	
	final String path;
	
	final FileLongClickListener outer;
	
	DeleteFolderListener(FileLongClickListener outer, String path) {
		this.outer = outer;
		this.path = path;
	}

	public final void onClick(View v) {
		File file = new File(path);
		outer.activity.showDeleteDialog(file, false);
		outer.activity.fileAdapterHelper.dismiss();
	}
}
