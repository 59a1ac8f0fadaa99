/*
 * Plain holder for a tab or bookmark row. Each of the four constructors fills a different subset
 * of fields, and the rest keep Java defaults (null or 0). Getters return the stored values and the
 * byte arrays themselves, with no copying. getFolderId, getType and getParent read id, url and
 * state under bookmark names, so a caller must know which constructor built the entry.
 */
package com.pelvolor.browsercommon.ui;

public final class TabEntry {
    private byte[] thumbnail;
    private byte[] favicon;
    private int position;
    private int id;
    private String url;
    private long timestamp;
    private String title;
    private String iconUrl;
    private int flags;
    private int state;

    /**
     * Tab row form; the icon URL, timestamp and both byte arrays stay unset.
     */
    public TabEntry(int id, String title, int position, int state, int flags, String url) {
        super();
        this.id = id;
        this.title = title;
        this.position = position;
        this.state = state;
        this.flags = flags;
        this.url = url;
    }

    /**
     * Form with an icon URL and a timestamp; position, state and flags stay 0.
     */
    public TabEntry(int id, String title, String iconUrl, long time, String url) {
        super();
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.timestamp = time;
        this.url = url;
    }

    /**
     * Form carrying favicon and thumbnail bytes; id, position, state and timestamp all stay 0.
     */
    public TabEntry(String title, String iconUrl, byte[] favicon, byte[] thumbnail, String url) {
        super();
        this.title = title;
        this.iconUrl = iconUrl;
        this.thumbnail = thumbnail;
        this.favicon = favicon;
        this.url = url;
    }

    /**
     * Minimal form holding only state and url, so getTitle and getIconUrl return null.
     */
    public TabEntry(int state, String url) {
        super();
        this.state = state;
        this.url = url;
    }

    public final int getState() {
        return state;
    }

    public final byte[] getThumbnail() {
        return this.thumbnail;
    }

    public final byte[] getFavicon() {
        return this.favicon;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getId() {
        return this.id;
    }

    public final String getUrl() {
        return this.url;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * As a bookmark row, the kind ("folder", "upfolder", "readinglist", "bookmark") is the last
     * constructor argument, kept in url.
     */
    public final String getType() {
        return this.url;
    }

    public final int getFolderId() {
        return this.id;
    }

    /**
     * As a bookmark row, the parent folder is kept in state.
     */
    public final int getParent() {
        return this.state;
    }
}
