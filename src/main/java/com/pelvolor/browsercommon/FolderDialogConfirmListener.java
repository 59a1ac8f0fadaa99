/*
 * Validates the typed folder name, checks it against the folders in the folder on screen, then
 * adds or renames through Bookmarks and reloads the list. Each refusal shows a toast and returns
 * before any change is made.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.Bookmarks;
import com.pelvolor.browsercommon.ui.TabEntry;
import com.pelvolor.browsercommon.util.AppLogger;

/**
 * OK of the folder dialog: adds a folder to the folder on screen, or renames the folder at
 * position. A name already used by a sibling is refused with a toast.
 */
final class FolderDialogConfirmListener implements DialogInterface.OnClickListener {
    final BookmarksActivity activity;
    final boolean isAddMode;
    final int position;

    FolderDialogConfirmListener(BookmarksActivity activity, boolean isAddMode, int position) {
        this.activity = activity;
        this.isAddMode = isAddMode;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimmed first, so a name of only spaces becomes empty and is refused.
        String name = activity.folderNameEdit.getText().toString().trim();
        if (name.length() == 0 || !BookmarksActivity.isValidFolderName(name)) {
            Toast.makeText(activity, R.string.fm_errmsg_invalid_character, Toast.LENGTH_LONG).show();
            return;
        }
        // Both modes test names among the children of the folder on screen.
        int parent = activity.currentFolderId;
        if (isAddMode) {
            if (Bookmarks.folderExists(activity, name, parent)) {
                Toast.makeText(activity, R.string.fm_errmsg_addfolder_repeat, Toast.LENGTH_LONG).show();
                return;
            }
            Bookmarks.addFolder(activity, name, parent);
            AppLogger.log("Folder", "AddConfirm");
        } else {
            // Rename acts on the folder id read from items at click time, so items must still
            // match the list the dialog was opened from.
            int folderId = ((TabEntry) activity.items.get(position)).getFolderId();
            // Unlike add mode, the check also gets the folder's own id.
            if (Bookmarks.folderExistsExcluding(activity, name, parent, folderId)) {
                Toast.makeText(activity, R.string.fm_errmsg_addfolder_repeat, Toast.LENGTH_LONG).show();
                return;
            }
            Bookmarks.renameFolder(activity, folderId, name);
            AppLogger.log("Folder", "Rename");
        }
        // Reached only after a successful add or rename.
        BookmarksActivity.refreshCurrentFolder(activity);
    }
}
