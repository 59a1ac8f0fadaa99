/*
 * Handles a tap on a history row. In normal mode it opens the row's URL and logs it; in picking
 * mode it hands the row's title and URL to pickHistoryItem instead.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.ExpandableListView;

import com.pelvolor.browsercommon.ui.HistoryItemView;
import com.pelvolor.browsercommon.util.AppLogger;

final class HistoryChildClickListener implements android.widget.ExpandableListView.OnChildClickListener {

	final HistoryActivity activity;

	HistoryChildClickListener(HistoryActivity historyactivity) {
		super();
		this.activity = historyactivity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView expandablelistview,
			View view, int i, int j, long l) {
		boolean flag = false;
		if (view instanceof HistoryItemView) {
			if (!activity.isPicking) {
				activity.openUrl(((HistoryItemView) view).getUrl(), false);
				AppLogger.log("History", "LoadUrl");
			} else {
				String title = ((HistoryItemView) view).getTitle();
				String url = ((HistoryItemView) view).getUrl();
				activity.pickHistoryItem(title, url);
			}
			flag = true;
		}
		// Returns true only for HistoryItemView rows, marking the click as consumed; other views
		// fall through to the list's default handling.
		return flag;
	}
}
