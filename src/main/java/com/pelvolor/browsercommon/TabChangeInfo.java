package com.pelvolor.browsercommon;

/**
 * One change of the tab list, sent by TabControl to its observers. TitleView reads the m-prefixed
 * names, BrowserToolBar reads operation and newFocusIndex.
 */
public final class TabChangeInfo {
    public static final int OP_NOP = 0;
    public static final int OP_ADD_INACTIVE = 1;
    public static final int OP_ADD_ACTIVE = 2;
    public static final int OP_REMOVE = 4;
    public static final int OP_SWITCH = 8;

    public final int mOperation, operation;
    /** Position of the added tab. */
    public final int mId;
    /** Position of the removed tab. */
    public final int mIndex;
    /** Position that has the focus after the change. */
    public final int mCurrent, newFocusIndex;
    public final int mTabCount;
    public final String mTitle;
    public final String currenturl;

    TabChangeInfo(TabControl src, int op, int addedPos, int removedPos, int prevPos, int focusPos,
                  int tabCount, String title, String url) {
        mOperation = operation = op;
        mId = addedPos;
        mIndex = removedPos;
        mCurrent = newFocusIndex = focusPos;
        mTabCount = tabCount;
        mTitle = title;
        currenturl = url;
    }
}
