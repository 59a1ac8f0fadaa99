/*
 * On onDone, posts a HistoryRefreshTask through a Handler created on the calling thread, so that
 * thread must have a Looper.
 */
package com.pelvolor.browsercommon;

import android.os.Handler;

final class HistoryChangeNotifier implements SimpleListener {
    final HistoryActivity activity;

    HistoryChangeNotifier(HistoryActivity historyactivity)
    {
        super();
        this.activity = historyactivity;
    }

    @Override
	public final void onDone()
    {
        (new Handler()).post(new HistoryRefreshTask(this));
    }
}
