/*
 * Dialog handler that turns a list position into a folder id at click time, deletes that folder
 * tree, then reloads the folder on screen and logs the action.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.quickaccess.Bookmarks;
import com.pelvolor.browsercommon.ui.TabEntry;
import com.pelvolor.browsercommon.util.AppLogger;

/**
 * OK of the delete-folder dialog: deletes the folder at position with all it holds.
 */
final class DeleteFolderConfirmListener implements DialogInterface.OnClickListener {
    final BookmarksActivity activity;
    final int position;

    DeleteFolderConfirmListener(BookmarksActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // items must still hold the list the dialog was opened from, or position names another
        // entry.
        Bookmarks.deleteFolderTree(activity, ((TabEntry) activity.items.get(position)).getFolderId());
        BookmarksActivity.refreshCurrentFolder(activity);
        AppLogger.log("Folder", "Delete");
    }
}
