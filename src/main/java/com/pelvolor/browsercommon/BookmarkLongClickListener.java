package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.TabEntry;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

/**
 * Long press in the bookmark list opens the context menu: rename and delete for a user folder;
 * new window, share, remove, edit and home-screen shortcut for a bookmark or reading-list item.
 */
final class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookmarksActivity activity;

    BookmarkLongClickListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        TabEntry entry = (TabEntry) activity.items.get(position);
        QuickActionSlider menu = new QuickActionSlider(activity);
        if (entry.getType().equals("folder")) {
            // The editable flag travels in the entry's position field; preset folders have none.
            if (entry.getPosition() == 0) {
                return true;
            }
            menu.addItem(R.drawable.qa_ic_edit, R.string.edit, new EditFolderListener(this, position));
            menu.addItem(R.drawable.qa_ic_delete, R.string.remove, new RemoveFolderListener(this, position));
        } else if (entry.getType().equals("upfolder")) {
            return true;
        } else {
            BookmarksActivity.addContextActions(activity, menu, position);
            menu.addItem(R.drawable.qa_ic_edit, R.string.edit, new EditBookmarkListener(this, position));
            menu.addItem(R.drawable.ic_bookmarkshortcut, R.string.bookmark_add_shortcut, new ShortcutClickListener(this, position));
        }
        activity.contextMenu = menu;
        menu.show(view);
        return true;
    }
}
