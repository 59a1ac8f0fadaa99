/*
 * Broadcast receiver bound to one BrowserActivity, reporting the network state on each broadcast
 * it gets.
 */
package com.pelvolor.browsercommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Passes each connectivity change to the activity as online or offline.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final BrowserActivity activity;

    ConnectivityReceiver(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without EXTRA_NO_CONNECTIVITY defaults to false and so reports online.
        this.activity.setNetworkState(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
    }
}
