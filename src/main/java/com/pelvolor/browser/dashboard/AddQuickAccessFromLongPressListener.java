/*
 * Handles the add option of the dashboard's quick-access menu: the click closes quickAccessMenu,
 * asks the dashboard's activity to add a quick-access entry at the held item's position, and logs
 * the action under the Dashboard category.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;

import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.util.AppLogger;

final class AddQuickAccessFromLongPressListener implements View.OnClickListener {

    AddQuickAccessFromLongPressListener(QuickAccessLongClickListener owner, ViewHolder viewholder) {
        this.owner = owner;
        item = viewholder;
    }

    final ViewHolder item;
    final QuickAccessLongClickListener owner;
    @Override
    public final void onClick(View view) {
        owner.dashboard.quickAccessMenu.dismiss();
        owner.dashboard.activity.addQuickAccess(item.position);
        AppLogger.log("Dashboard", "AddQuickAccess");

    }
}
