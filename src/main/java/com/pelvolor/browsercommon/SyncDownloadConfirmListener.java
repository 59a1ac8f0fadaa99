package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * Confirming a download first shows the sync dialog, then starts the download.
 */
final class SyncDownloadConfirmListener implements DialogInterface.OnClickListener {
    final SyncBookmarkActivity activity;

    SyncDownloadConfirmListener(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showSyncDialog();
        this.activity.startDownload();
    }
}
