package com.pelvolor.browsercommon.quickaccess;

/**
 * One urllinks row as the dashboard shows it; type, tag, icon url and embedded are not kept.
 * unpinned mirrors movable: true means the slot may be refilled from history, and the pin mark is
 * shown only when it is false. editable mirrors manageable.
 */
public final class QuickAccessItem {
    public String url;
    public String title;
    public String iconPath;
    public int position;
    public boolean movable;
    public int visits;
    public boolean unpinned;
    public boolean editable;

    public QuickAccessItem(int type, String tag, String url, String title, String iconUrl, String iconPath, boolean manageable, int position, boolean movable, boolean embedded, int visits) {
        this.url = url;
        this.title = title;
        this.iconPath = iconPath;
        this.position = position;
        this.movable = movable;
        this.visits = visits;
        this.unpinned = movable;
        this.editable = manageable;
    }
}
