/*
 * Handles taps on the quick-access grid. A cell whose holder has a URL is recorded and loaded in
 * the current page. Any other cell, with no holder or no URL, gets a popup to pick a bookmark or
 * add a link for that slot.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.update.DeviceRecorder;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

final class QuickAccessItemClickListener implements OnItemClickListener {
	final DashboardView dashboard;
	
	QuickAccessItemClickListener(DashboardView dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder tag = (ViewHolder) view.getTag();
		if (tag != null && tag.url != null) {
			DeviceRecorder.recordUrl(tag.url, "3-1", tag.editable ? "2" :"1");
			dashboard.activity.loadUrl(tag.url, null, -2);
			AppLogger.log("Dashboard", "ClickQuickAccess");
		} else {
			// A new menu is built on each tap and stored on the dashboard so its two item
			// listeners and dismissMenus can close it.
			dashboard.quickAccessMenu = new QuickActionSlider(dashboard.activity);
			OnClickListener listener = new SelectQuickAccessListener(this, tag);
			dashboard.quickAccessMenu.addItem(R.drawable.qa_ic_bookmark,R.string.dashboard_select_bookmark, listener);
			listener = new AddQuickAccessListener(this, tag);
			dashboard.quickAccessMenu.addItem(R.drawable.qa_ic_add,R.string.dashboard_add_quickaccess, listener);

			dashboard.quickAccessMenu.show(view);
		}
	}
}
