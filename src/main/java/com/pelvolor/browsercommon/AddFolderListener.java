/*
 * Handles the add-folder button on the bookmarks screen: it asks the activity to show its
 * add-folder dialog, then logs a "Folder"/"Add" event.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class AddFolderListener implements View.OnClickListener {
    final BookmarksActivity activity;

    AddFolderListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BookmarksActivity.showAddFolderDialog(this.activity);
        AppLogger.log("Folder", "Add");
    }
}
