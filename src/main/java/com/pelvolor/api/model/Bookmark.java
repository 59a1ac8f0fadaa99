/*
 * Fixed node of a bookmark tree, either a link or a folder. The two public constructors choose the
 * kind, and both pass through the private one that sets every field. Links get isBookmark true,
 * with level, order and folderId all zero and editable false. Folders get a null url and
 * caller-given level, order, editability and folderId.
 */
package com.pelvolor.api.model;

public final class Bookmark {
    private boolean editable;
    private int folderId;
    private boolean isBookmark;
    private int level;
    private int order;
    private int parent;
    private String title;
    private String url;

    /**
     * Its parameters run in a different order from the field assignments, so any new constructor
     * must follow this signature.
     */
    private Bookmark(String title, String url, int parent, int level, int order, boolean isBookmark, boolean editable, int folderId) {
        this.title = title;
        this.url = url;
        this.isBookmark = isBookmark;
        this.parent = parent;
        this.order = order;
        this.editable = editable;
        this.level = level;
        this.folderId = folderId;
    }

    public Bookmark(String title, String url, int parent) {
        // new Bookmark("Docs", url, 4) makes a link under parent 4 at level 0 and order 0, not
        // editable.
        this(title, url, parent, 0, 0, true, false, 0);
    }

    public Bookmark(String title, int parent, int level, int order, boolean editable, int folderId) {
        // A folder has no url, so getUrl returns null for every folder.
        this(title, null, parent, level, order, false, editable, folderId);
    }

    public final int getFolderId() {
        return this.folderId;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isBookmark() {
        return this.isBookmark;
    }

    public final int getParent() {
        return this.parent;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    public final int getOrder() {
        return this.order;
    }

    @Override
    public final String toString() {
        // Fields are joined as name:value pairs; a folder's url prints as "null".
        return "title:" + this.title + ",url:" + this.url + ",parent:" + this.parent + ",level:" + this.level + ",order:" + this.order + ",isBookmark:" + this.isBookmark + ",editable:" + this.editable + ",folderId:" + this.folderId;
    }
}
