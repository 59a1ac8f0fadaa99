/*
 * Runs on the dashboard's handler after the navigation links change. It reloads the links of type
 * 1002 and, only when exactly one exists, stores it as the navigation target and relabels the
 * navigation button.
 */
package com.pelvolor.browser.dashboard;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;

import java.util.ArrayList;

final class NaviRefreshTask implements Runnable {
	final DashboardDataListener listener;

	NaviRefreshTask(DashboardDataListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ArrayList list = QuickAccessManager.loadLinksByType(listener.dashboard.activity, 1002);
		if(list.size()==1){
			listener.dashboard.navi = (QuickAccessItem)list.get(0);
			if(listener.dashboard.naviButton != null){
				listener.dashboard.naviButton.setText(R.string.dashboard_navi);
			}
			list.clear();
		}
	}
}
