/*
 * Horizontal strip of TabView children that tracks the current index and keeps tab widths, margins
 * and drawing order consistent. addTab, removeTab and setCurrentTab each adjust currentIndex, set
 * the affected tabs active or inactive, and then call relayoutMargins. Negative margins make
 * neighbouring tabs overlap, and getChildDrawingOrder puts the current tab on top.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.util.AppLogger;

public final class TabSwitcher extends LinearLayout {
	/**
	 * Negative margin of 12 density-scaled pixels, so adjacent tabs overlap by that amount on each
	 * inner side.
	 */
	public static final int TAB_MARGIN = -(int)(12F * BrowserConfig.density);
	public static final int TAB_WIDTH_MIN = (int)(80F * BrowserConfig.density);
	static final int TAB_WIDTH_WIDE = (int)(119F * BrowserConfig.density);
    static final int TAB_WIDTH_MEDIUM = (int)(147F * BrowserConfig.density);
    /**
     * Same 147-unit value as TAB_WIDTH_MEDIUM, so medium and standard tab widths are equal.
     */
    static final int TAB_WIDTH_NARROW = (int)(147F * BrowserConfig.density);
    static final int CLOSE_BUTTON_SIZE = (int)(32F * BrowserConfig.density);
    final BrowserActivity activity;
    /**
     * Starts at 0 even while the strip has no children.
     */
    private int currentIndex;

    public TabSwitcher(Context context) {
        super(context);
       currentIndex = 0;
       activity = (BrowserActivity)context;
       // 16 is Gravity.CENTER_VERTICAL.
       setGravity(16);
       // Needed so that the overridden getChildDrawingOrder is consulted when children are drawn.
       setChildrenDrawingOrderEnabled(true);
    }

    /**
     * The first child gets no left margin and the last no right margin, while every inner edge
     * gets TAB_MARGIN. With three tabs, child 0 gets (0, -12dp), child 1 gets (-12dp, -12dp) and
     * child 2 gets (-12dp, 0); a single tab gets zero on both sides.
     */
    private void relayoutMargins() {
        int i;
        int j;
        i = getChildCount();
        j = 0;
        
        for (j = 0; j <= i - 1; j++)
        {
            View view = getChildAt(j);
            android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)view.getLayoutParams();
            layoutparams.leftMargin = j != 0 ? TAB_MARGIN : 0;
            layoutparams.rightMargin = j != i - 1 ? TAB_MARGIN : 0;
            view.setLayoutParams(layoutparams);
        }
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Removes the tab at i when i is in range and shifts currentIndex down if the removed tab was
     * before it. flag becomes true when the current position itself was removed or when
     * currentIndex fell past the end. Example: three tabs, current 2, remove 2 makes current 1 and
     * activates tab 1. Removing the last tab leaves currentIndex at -1, so no tab is activated.
     */
    public final void removeTab(int i) {
        boolean flag = true;
        if (i >= 0 && i <= getChildCount() - 1) {
            removeViewAt(i);
            if (i < currentIndex)
                currentIndex = currentIndex - 1;
        }
        if (i != currentIndex)
            flag = false;
        if (currentIndex > getChildCount() - 1) {
            currentIndex = currentIndex - 1;
            flag = true;
        }
        if (flag && currentIndex >= 0)
            ((TabView)getChildAt(currentIndex)).setActive();
        // With exactly two tabs left, the selected one is made active again and the other is
        // refreshed, so both take the two-tab widths.
        if (getChildCount() == 2)
            if (getChildAt(0).isSelected()) {
                ((TabView)getChildAt(0)).setActive();
                ((TabView)getChildAt(1)).refresh();
            } else {
                ((TabView)getChildAt(0)).refresh();
                ((TabView)getChildAt(1)).setActive();
            }
        relayoutMargins();
    }

    /**
     * An out-of-range index is ignored.
     */
    public final void setTabTitle(int i, String s) {
        if (i >= 0 && i <= getChildCount() - 1)
            ((TabView)getChildAt(i)).setTitle(s);
    }

    /**
     * i may equal the child count, which appends the tab; any larger or negative index is only
     * logged.
     */
    public final void addTab(int i, boolean flag) {
        if (i >= 0 && i <= getChildCount()) {
            TabView tabview = new TabView(this, activity);
            AppLogger.verbose("TabSwitcher", (new StringBuilder()).append("addTabTitle:index=").append(i).
                    append(" active=").append(flag).append(" mCurrentIndex=").append(currentIndex).toString());
            // An active new tab first demotes the current one, sized for the count after
            // insertion. With two existing tabs both become inactive at count 3, so each takes the
            // wide width.
            if (flag && currentIndex >= 0 && currentIndex <= getChildCount() - 1) {
                if (getChildCount() == 2) {
                    ((TabView)getChildAt(0)).setInactive(3);
                    ((TabView)getChildAt(1)).setInactive(3);
                } else {
                    AppLogger.verbose("TabSwitcher", (new StringBuilder()).append("set tab inactive at ").append(currentIndex).toString());
                    ((TabView)getChildAt(currentIndex)).setInactive(getChildCount() + 1);
                }
            }
            addView(tabview, i);
            if (flag) {
                tabview.setActive();
                currentIndex = i;
            } else {
                // An inactive new tab is sized for the new count, and currentIndex moves right
                // when the insertion lands at or before it. Example: four tabs with current 1,
                // insert at 0, count becomes 5, and current becomes 2.
                tabview.setInactive(getChildCount());
                if (i <= currentIndex && currentIndex < getChildCount() - 1)
                    currentIndex = currentIndex + 1;
            }
            relayoutMargins();
        } else {
            AppLogger.verbose("TabSwitcher", (new StringBuilder()).append("failed to add new tab for invalid index:").append(i).toString());
        }
    }

    /**
     * Does nothing for the current index or an out-of-range one. Otherwise the old tab is
     * refreshed to inactive, the new one is activated, and margins are relaid.
     */
    public final void setCurrentTab(int i) {
        if (i != currentIndex && i >= 0 && i <= getChildCount() - 1) {
            TabView tabview = (TabView)getChildAt(currentIndex);
            if (tabview != null)
                tabview.refresh();
            ((TabView)getChildAt(i)).setActive();
            currentIndex = i;
            relayoutMargins();
        }
    }


    // the current tab is drawn last so it overlaps its neighbours
    @Override
    protected final int getChildDrawingOrder(int i, int j) {
        // i is the child count and j the drawing step. Children before the current one are drawn
        // in order, then the rest from the far right inward. With four tabs and current 1 the
        // order is 0, 3, 2, 1.
        return j < currentIndex ? j : (i - j) + currentIndex - 1;
    }
}
