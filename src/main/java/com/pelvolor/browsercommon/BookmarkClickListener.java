package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

/**
 * Taps in the bookmark list: folders open in place; a bookmark becomes a home-screen shortcut in
 * shortcut mode, is handed back in pick mode, and is opened otherwise.
 */
final class BookmarkClickListener implements AdapterView.OnItemClickListener {
    final BookmarksActivity activity;

    BookmarkClickListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (activity.shortcutMode) {
            if (!BookmarksActivity.openFolderItem(activity, position)) {
                BookmarksActivity.deliverOkResult(activity, BookmarksActivity.createShortcutIntent(activity, position));
                activity.finish();
            }
        } else if (activity.pickMode) {
            if (!BookmarksActivity.openFolderItem(activity, position)) {
                BookmarksActivity.pickBookmark(activity, position);
            }
        } else {
            BookmarksActivity.handleItemClick(activity, position);
        }
    }
}
