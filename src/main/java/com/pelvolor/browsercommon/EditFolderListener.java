package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.ui.TabEntry;

/**
 * Context menu entry that opens the folder dialog in rename mode for the long-pressed folder.
 */
final class EditFolderListener implements View.OnClickListener {
    final BookmarkLongClickListener holder;
    final int position;

    EditFolderListener(BookmarkLongClickListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        holder.activity.contextMenu.dismiss();
        TabEntry entry = (TabEntry) holder.activity.items.get(position);
        holder.activity.showFolderDialog(position, entry.getTitle());
    }
}
