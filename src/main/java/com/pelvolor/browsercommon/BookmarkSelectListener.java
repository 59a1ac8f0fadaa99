/*
 * When a folder dialog button is clicked, copies the title of the entry at the activity's selected
 * folder index into its folder path field, so that index must be valid first.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class BookmarkSelectListener implements DialogInterface.OnClickListener {
    final AddBookmarkActivity activity;

    BookmarkSelectListener(AddBookmarkActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        activity.folderPathField.setText(
        	((BookmarkEditInfo)activity.folderChoices.get(
        			activity.selectedFolderIndex)).title);
    }
}
