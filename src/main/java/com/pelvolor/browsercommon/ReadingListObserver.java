package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.ui.ReadingItemListener;

/**
 * Reloads the folder on screen after a reading-list row was marked done.
 */
final class ReadingListObserver implements ReadingItemListener {
    final BookmarksActivity activity;

    ReadingListObserver(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void refresh() {
        BookmarksActivity.refreshCurrentFolder(activity);
    }
}
