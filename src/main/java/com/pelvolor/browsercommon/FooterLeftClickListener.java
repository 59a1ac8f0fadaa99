/*
 * Click handler that finishes the DownloadActivity it holds, closing the download list screen.
 */
package com.pelvolor.browsercommon;

import android.view.View;

/**
 * Footer button 0 of the download list: back.
 */
final class FooterLeftClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    FooterLeftClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
