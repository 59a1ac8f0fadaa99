/*
 * Handles the add entry of the menu for an empty quick-access slot. It closes that menu, then asks
 * the activity to add a quick-access link at the slot's position.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.util.AppLogger;

final class AddQuickAccessListener implements OnClickListener {
	final QuickAccessItemClickListener parent;
	final ViewHolder item;
	
	AddQuickAccessListener(QuickAccessItemClickListener parent, ViewHolder item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		parent.dashboard.quickAccessMenu.dismiss();
		AppLogger.verbose(DashboardView.TAG, "tag.position:"+item.position);
		parent.dashboard.activity.addQuickAccess(item.position);
		AppLogger.log("Dashboard", "AddQuickAccess");
	}
}
