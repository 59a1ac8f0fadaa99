package com.pelvolor.browsercommon;

import android.view.View;

/**
 * Context menu entry that opens the bookmark editor for the long-pressed bookmark.
 */
final class EditBookmarkListener implements View.OnClickListener {
    final BookmarkLongClickListener holder;
    final int position;

    EditBookmarkListener(BookmarkLongClickListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        holder.activity.contextMenu.dismiss();
        BookmarksActivity.openBookmarkEditor(holder.activity, position);
    }
}
