package com.pelvolor.browsercommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An added or changed package may bring search extensions, so the extension search broadcast is
 * sent again, as ToolKitManager sends it at start.
 */
final class PackageReceiver extends BroadcastReceiver {
    final BrowserActivity activity;

    PackageReceiver(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BrowserConfig.extensionsEnabled && !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            this.activity.sendBroadcast(new Intent("com.pelvolor.action.SEARCH_EXTENSIONS"));
        }
    }
}
