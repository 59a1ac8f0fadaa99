/*
 * Plain data holder for one quick access link with public, mutable fields.
 */
package com.pelvolor.browsercommon.quickaccess;

public final class LinkRecord {
    public String title;
    public String tag;
    public String url;
    public String category;
    public byte[] iconData;
    public int type;
    public int position;
    public int hits;
    public int visits;
    public String iconUrl;
    public String iconPath;
    public boolean manageable;
    public boolean movable;
    public byte[] thumbnailData;
    public byte[] faviconData;
    public boolean embedded;
    public String note;

    public LinkRecord() {
    }

    /**
     * Copies the given values. Hits and visits are set to zero, the manageable, movable and
     * embedded flags to false, and the thumbnail and favicon data to null, which are the same
     * values the no-argument constructor leaves by Java default.
     */
    public LinkRecord(final String tag, final String url, final byte[] iconData, final int type, final int position, final String title, final String iconUrl, final String iconPath, final String category,String note) {
        this.tag = tag;
        this.url = url;
        this.iconData = iconData;
        this.type = type;
        this.position = position;
        visits = 0;
        this.title = title;
        hits = 0;
        this.iconUrl = iconUrl;
        this.iconPath = iconPath;
        manageable = false;
        movable = false;
        thumbnailData = null;
        faviconData = null;
        this.category = category;
        this.note = note;
        embedded = false;
    }
}
