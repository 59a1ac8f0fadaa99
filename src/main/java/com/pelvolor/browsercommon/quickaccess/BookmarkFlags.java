package com.pelvolor.browsercommon.quickaccess;

/**
 * Tests on the bit set in the urls.bookmark column.
 */
public final class BookmarkFlags {

    /**
     * The row is a bookmark (bit 2).
     */
    public static boolean isBookmark(int bookmark) {
        return (bookmark & 2) != 0;
    }

    /**
     * The row is a hot link (bit 8).
     */
    public static boolean isHotLink(int bookmark) {
        return (bookmark & 8) != 0;
    }

    /**
     * The row is a search kept from an older version (bit 256).
     */
    public static boolean isOldSearch(int bookmark) {
        return (bookmark & 256) != 0;
    }

    /**
     * The star state a history row shows: true for a bookmarked page.
     */
    public static boolean isStarred(int bookmark) {
        return isBookmark(bookmark);
    }
}
