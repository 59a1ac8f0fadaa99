/*
 * Posted task that reloads the history adapter's data on the Handler's thread, doing nothing while
 * the activity's adapter is null.
 */
package com.pelvolor.browsercommon;

final class HistoryRefreshTask implements Runnable {

    final HistoryChangeNotifier owner;

    HistoryRefreshTask(HistoryChangeNotifier historyChangeNotifier) {
        this.owner = historyChangeNotifier;
    }

    @Override
	public final void run() {
        if (owner.activity.adapter != null)
            owner.activity.adapter.refreshData();
    }
}
