package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;

/**
 * Writes the bookmark into its folder. When the editor was opened on another address, the
 * bookmark under that address is replaced rather than kept beside the new one.
 */
final class BookmarkInsertRunnable implements Runnable {
    final BookmarkSaveRunnable owner;
    final String url;
    final String title;
    final int parent;

    BookmarkInsertRunnable(BookmarkSaveRunnable owner, String url, String title, int parent) {
        this.owner = owner;
        this.url = url;
        this.title = title;
        this.parent = parent;
    }

    @Override
    public final void run() {
        String oldUrl = owner.activity.currentUrl;
        if (oldUrl != null && !oldUrl.equals(url)) {
            BookmarkHistory.removeFromBookmarks(oldUrl);
        }
        // No context: BookmarkSaveHandler already tells the user the bookmark was saved.
        BookmarkHistory.addBookmarkToParent(null, url, title, parent);
    }
}
