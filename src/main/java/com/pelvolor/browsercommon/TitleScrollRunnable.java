/*
 * Scrolls the horizontal tab strip so that a current tab sitting near either edge is brought to
 * the centre. TitleView posts it 100 ms after each tab-control change, after the switcher's focus
 * has been synced. It compares the focused child's bounds with the visible window of the scroll
 * view.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.ui.TabSwitcher;
import com.pelvolor.browsercommon.util.AppLogger;

final class TitleScrollRunnable implements Runnable {
    final TitleView titleView;

    TitleScrollRunnable(TitleView titleview) {
        super();
        titleView = titleview;
    }

    public final void run() {
        AppLogger.verbose("TitleView", (new StringBuilder()).append("mTabSwitcherLayout.getScrollX()=").append(titleView.tabScrollView.getScrollX()).toString());
        AppLogger.verbose("TitleView", (new StringBuilder()).append("mTabSwitcherLayout.getWidth()=").append(titleView.tabScrollView.getWidth()).toString());
        AppLogger.verbose("TitleView", (new StringBuilder()).append("mTabSwitcher.getLeft()=").append(titleView.tabSwitcher.getLeft()).toString());
        AppLogger.verbose("TitleView", (new StringBuilder()).append("mTabSwitcher.getWidth()=").append(titleView.tabSwitcher.getWidth()).toString());
        int id = titleView.tabSwitcher.getCurrentIndex();
        int counts = titleView.tabSwitcher.getChildCount();
        // getChildAt(id) depends on the switcher's current index being a valid child position.
        View focus_item = titleView.tabSwitcher.getChildAt(id);
        int left = focus_item.getLeft();
        int right = focus_item.getRight();
        // Example: a tab spanning 300 to 420 has centre 360; with scrollX 100 and width 480 the
        // window runs from 100 to 580, and its centre is 340.
        int center = (left + right) / 2;
        int scroll_left = titleView.tabScrollView.getScrollX();
        int scroll_right = scroll_left + titleView.tabScrollView.getWidth();
        int scroll_center = scroll_left + titleView.tabScrollView.getWidth() / 2;
        AppLogger.verbose("TitleView", (new StringBuilder()).append("index=").append(id).toString());
        AppLogger.verbose("TitleView", (new StringBuilder()).append("count=").append(counts).toString());
        AppLogger.verbose("TitleView", (new StringBuilder()).append("left=").append(left).toString());
        AppLogger.verbose("TitleView", (new StringBuilder()).append("right=").append(right).toString());
        AppLogger.verbose("TitleView", (new StringBuilder()).append("center=").append(center).toString());
        AppLogger.verbose("TitleView", (new StringBuilder()).append("scroll_center=").append(scroll_center).toString());
        // Scrolling needs more than three tabs, and a tab within TAB_WIDTH_MIN of the left or
        // right window edge.
        if (counts > 3 && (id != 0 || id != counts - 1))
            if (left < scroll_left + TabSwitcher.TAB_WIDTH_MIN) {
                int offset;
                AppLogger.verbose("TitleView", "scroll right");
                // The offset moves the tab's centre onto the window's centre. Example: a tab from
                // 80 to 200 has centre 140; against a window centre of 340 the offset is -200,
                // scrolling 200 pixels back.
                offset = center - scroll_center;
                AppLogger.verbose("TitleView", (new StringBuilder()).append("offset=").append(offset).toString());
                titleView.tabScrollView.smoothScrollBy(offset, 0);
            } else
            if (right > scroll_right - TabSwitcher.TAB_WIDTH_MIN) {
                AppLogger.verbose("TitleView", "scroll left");
                // Same formula at the right edge. Example: a tab from 540 to 660 has centre 600;
                // against 340 the offset is 260, a forward scroll.
                int offset = center - scroll_center;
                AppLogger.verbose("TitleView", (new StringBuilder()).append("offset=").append(offset).toString());
                titleView.tabScrollView.smoothScrollBy(offset, 0);
            }
    }
}
