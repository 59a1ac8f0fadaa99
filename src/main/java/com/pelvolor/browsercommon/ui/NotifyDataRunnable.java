/*
 * Calls notifyDataSetChanged on the adapter it holds; loadItems posts it through its Handler
 * instead of calling it inline.
 */
package com.pelvolor.browsercommon.ui;

final class NotifyDataRunnable implements Runnable {
    final QuickAccessAdapter adapter;

    NotifyDataRunnable(QuickAccessAdapter quickaccessadapter) {
        adapter = quickaccessadapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}
