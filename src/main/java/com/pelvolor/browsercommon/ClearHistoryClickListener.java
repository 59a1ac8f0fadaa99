/*
 * Click handler that has the history activity clear its history, then disables the pressed view so
 * it cannot start another clear, and logs the event.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class ClearHistoryClickListener implements android.view.View.OnClickListener {
	final HistoryActivity activity;

	ClearHistoryClickListener(HistoryActivity historyactivity) {
		super();
		this.activity = historyactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.clearHistory();
		view.setEnabled(false);
		AppLogger.log("History", "ClearHistory");
	}
}
