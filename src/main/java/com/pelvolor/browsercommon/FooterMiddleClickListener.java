package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

/**
 * Footer button 1 of the download list: choose the download folder (the file manager in its
 * "setPath" mode).
 */
final class FooterMiddleClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    FooterMiddleClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(activity, FileActivity.class);
        intent.putExtra("setPath", true);
        activity.startActivity(intent);
    }
}
