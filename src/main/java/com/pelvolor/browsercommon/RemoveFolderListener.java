package com.pelvolor.browsercommon;

import android.view.View;

/**
 * Context menu entry that asks before deleting the long-pressed folder with its contents.
 */
final class RemoveFolderListener implements View.OnClickListener {
    final BookmarkLongClickListener holder;
    final int position;

    RemoveFolderListener(BookmarkLongClickListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        holder.activity.contextMenu.dismiss();
        BookmarksActivity.showDeleteFolderDialog(holder.activity, position);
    }
}
