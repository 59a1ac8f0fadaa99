/*
 * Broadcast receiver that requeries the download activity's cursor so the list shows the new
 * state.
 */
package com.pelvolor.browsercommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the download list when a download completes.
 */
final class DownloadCompletedReceiver extends BroadcastReceiver {
    final DownloadActivity activity;

    DownloadCompletedReceiver(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // With no cursor there is nothing to refresh, so the broadcast is ignored.
        if (activity.cursor != null) {
            activity.cursor.requery();
        }
    }
}
