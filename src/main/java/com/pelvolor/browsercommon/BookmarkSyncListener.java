package com.pelvolor.browsercommon;

/**
 * Reloads the folder on screen once a bookmark sync has finished.
 */
final class BookmarkSyncListener implements SimpleListener {
    final BookmarksActivity activity;

    BookmarkSyncListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        BookmarksActivity.refreshCurrentFolder(activity);
    }
}
