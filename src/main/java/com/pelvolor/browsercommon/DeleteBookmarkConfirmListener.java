package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * OK of the delete-bookmark dialog: removes the bookmark at position and reloads the folder.
 */
final class DeleteBookmarkConfirmListener implements DialogInterface.OnClickListener {
    final BookmarksActivity activity;
    final int position;

    DeleteBookmarkConfirmListener(BookmarksActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteItem(position);
    }
}
