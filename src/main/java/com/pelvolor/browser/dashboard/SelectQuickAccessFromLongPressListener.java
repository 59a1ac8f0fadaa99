/*
 * Handles the select option of the quick-access menu: the click closes quickAccessMenu, asks the
 * activity to pick a bookmark for the held item's position, and logs the choice.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;

import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.util.AppLogger;

final class SelectQuickAccessFromLongPressListener implements View.OnClickListener {

    SelectQuickAccessFromLongPressListener(QuickAccessLongClickListener owner, ViewHolder viewholder) {
        this.owner = owner;
        item = viewholder;
    }

    final ViewHolder item;
    final QuickAccessLongClickListener owner;
    @Override
    public final void onClick(View view) {
        owner.dashboard.quickAccessMenu.dismiss();
        owner.dashboard.activity.pickBookmark(item.position);
        AppLogger.log("Dashboard", "SelectQuickAccess");
    }
}
