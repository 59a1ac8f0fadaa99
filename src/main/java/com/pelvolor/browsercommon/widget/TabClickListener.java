/*
 * Switches the QuickActionTabs to the tab whose index setTabs stored as an Integer tag on the
 * clicked button.
 */
package com.pelvolor.browsercommon.widget;

import android.view.View;

final class TabClickListener implements android.view.View.OnClickListener
{

    final QuickActionTabs quickActionTabs;

    TabClickListener(QuickActionTabs quickActionTabs)
    {
        this.quickActionTabs = quickActionTabs;
    }

    public final void onClick(View v)
    {
        int index = ((Integer)v.getTag()).intValue();
        quickActionTabs.selectTab(index);
    }
}
