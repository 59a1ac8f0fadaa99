/*
 * Holds the fields of one bookmark or folder being edited, together with the AddBookmarkActivity
 * passed in.
 */
package com.pelvolor.browsercommon;

final class BookmarkEditInfo {
    final AddBookmarkActivity activity;
    public int bookmarkId;
    public boolean isFolder;

    public int parentId;
    public int position;

    public String title;
    public String url;

    BookmarkEditInfo(AddBookmarkActivity addbookmarkactivity) {
        super();
        activity = addbookmarkactivity;
    }


}
