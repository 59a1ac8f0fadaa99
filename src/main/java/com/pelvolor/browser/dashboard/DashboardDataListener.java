package com.pelvolor.browser.dashboard;

import com.pelvolor.browsercommon.update.UpdateListener;

/**
 * Refreshes the dashboard's navigation button when the navigation links are updated.
 */
final class DashboardDataListener implements UpdateListener {
	final DashboardView dashboard;
	
	DashboardDataListener(DashboardView dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public void onUpdated() {
		// The work is posted to the dashboard's handler, so the view is touched only on the thread
		// that created the dashboard.
		dashboard.handler.post(new NaviRefreshTask(this));
	}
}
