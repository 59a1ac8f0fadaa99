/*
 * Handles the pick-bookmark entry of the empty-slot tap menu: closes that menu and calls the
 * activity's pickBookmark with the slot's position.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.util.AppLogger;

final class SelectQuickAccessListener implements OnClickListener {
	final QuickAccessItemClickListener parent;
	final ViewHolder item;
	
	SelectQuickAccessListener(QuickAccessItemClickListener parent, ViewHolder item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		parent.dashboard.quickAccessMenu.dismiss();
		parent.dashboard.activity.pickBookmark(item.position);
		AppLogger.log("Dashboard", "SelectQuickAccess");
	}
}
