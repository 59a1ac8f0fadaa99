/*
 * Handles the pin entry of a quick-access long-press menu. It closes the menu, locks the link at
 * the item's position and marks the shared adapter for reloading. It then posts the dashboard's
 * refresh runnable on its handler.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.util.AppLogger;

final class PinQuickAccessListener implements OnClickListener {
	final QuickAccessLongClickListener parent;
	final ViewHolder item;
	
	PinQuickAccessListener(QuickAccessLongClickListener parent, ViewHolder item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		parent.dashboard.quickAccessLongMenu.dismiss();
		QuickAccessManager.lockLink(parent.dashboard.activity,item.position);
		// The flag is set before posting, so the queued refresh finds it already set when it runs.
		QuickAccessAdapter.needsLoad = true;
		parent.dashboard.handler.post(parent.dashboard.refreshRunnable);
		AppLogger.log("Dashboard", "OpenQuickAccessInNewWindow");
	}
}
