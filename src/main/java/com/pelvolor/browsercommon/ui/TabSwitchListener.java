/*
 * Handles a tap on a tab title. It takes the tab's index in the switcher from the label's parent
 * and makes that index TabControl's current tab. All of this happens only when TabControl reports
 * a current tab: that tab is given focus first, then setCurrentTab runs and a "SwitchTab" log is
 * written.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserTab;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.AppLogger;

final class TabSwitchListener implements android.view.View.OnClickListener {
    final TabSwitcher switcher;
    final TabView tab;

    TabSwitchListener(TabView tabview, TabSwitcher tabswitcher) {
        tab = tabview;
        switcher = tabswitcher;
    }

    @Override
    public final void onClick(View view) {
        int i = tab.switcher.indexOfChild((View)view.getParent());
        AppLogger.verbose("TabSwitcher", (new StringBuilder()).append("switch button has been clicked at ").append(i).toString());
        com.pelvolor.browsercommon.TabView tabview = TabControl.getInstance().getCurrentTab();
        if (tabview != null) {
            tabview.requestFocus();
            TabControl.getInstance().setCurrentTab(i);
            BrowserActivity browseractivity = tab.switcher.activity;
            AppLogger.log("TitleView", "SwitchTab");
        }
    }
}
