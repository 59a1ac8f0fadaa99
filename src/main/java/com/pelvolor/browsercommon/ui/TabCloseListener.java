/*
 * Handles the close button of a tab. It takes the tab's position as the index of the button's
 * parent inside the switcher, then asks the TabControl singleton to remove that tab. The
 * "CloseTab" log is written only while more than one tab exists. removeTab runs whatever the
 * count, and nothing happens if TabControl has no instance.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.AppLogger;

final class TabCloseListener implements android.view.View.OnClickListener {
    final TabSwitcher switcher;
    final TabView tab;

    TabCloseListener(TabView tabview, TabSwitcher tabswitcher) {
        tab = tabview;
        switcher = tabswitcher;
    }

    @Override
    public final void onClick(View view) {
        // The close button is a direct child of its TabView, so the parent's index is the tab's
        // position.
        int i = tab.switcher.indexOfChild((View)view.getParent());
        AppLogger.verbose("TabSwitcher", (new StringBuilder()).append("remove button has been clicked at ").append(i).toString());
        TabControl tabcontrol = TabControl.getInstance();
        if (tabcontrol != null) {
            if (tabcontrol.getChildCount() > 1) {
                BrowserActivity browseractivity = tab.switcher.activity;
                AppLogger.log("TitleView", "CloseTab");
            }
            tabcontrol.removeTab(i);
        }
    }
}
