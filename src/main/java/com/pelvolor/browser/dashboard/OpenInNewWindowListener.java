/*
 * Handles the open-in-new-window entry of a quick-access long-press menu. It closes the menu and
 * records the URL, tagging editable items "2" and others "1". It then opens the URL in a new tab
 * and flags whichever tab is current after that call as opened in a new window.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.update.DeviceRecorder;
import com.pelvolor.browsercommon.util.AppLogger;

final class OpenInNewWindowListener implements OnClickListener {
	final QuickAccessLongClickListener parent;
	final ViewHolder item;
	
	OpenInNewWindowListener(QuickAccessLongClickListener parent, ViewHolder item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		parent.dashboard.quickAccessLongMenu.dismiss();
		DeviceRecorder.recordUrl(item.url, "3-1", item.editable ? "2" :"1");
		TabControl.getInstance().openUrlInNewTab(item.url);
		TabControl.getInstance().getCurrentTab().setOpenedInNewWindow(true);
		AppLogger.log("Dashboard", "OpenQuickAccessInNewWindow");
	}
}
