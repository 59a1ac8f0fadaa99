/*
 * Opens the currently shown hot link in this app's own browser activity.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;

/**
 * Opens the hot link shown above the download list in the browser.
 */
final class HotlinkClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    HotlinkClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The index is read at click time, so the click follows whichever link is on screen now.
        QuickAccessItem item = (QuickAccessItem) activity.hotlinks.get(activity.hotlinkIndex);
        Intent intent = new Intent("com.pelvolor.action.VIEW", Uri.parse(item.url));
        // Restricting the intent to this package keeps the custom view action from reaching other
        // apps.
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }
}
