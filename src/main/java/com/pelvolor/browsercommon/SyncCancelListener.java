package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * Cancels any download or upload task of SyncBookmarkActivity when the sync dialog is cancelled.
 */
final class SyncCancelListener implements DialogInterface.OnCancelListener {
    final SyncBookmarkActivity activity;

    SyncCancelListener(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Each task is checked on its own because either one may not have been created.
        if (this.activity.downloadTask != null) {
            this.activity.downloadTask.cancel();
        }
        if (this.activity.uploadTask != null) {
            this.activity.uploadTask.cancel();
        }
    }
}
