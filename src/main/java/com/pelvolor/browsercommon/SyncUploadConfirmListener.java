package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * Confirming an upload first shows the sync dialog, then starts the upload.
 */
final class SyncUploadConfirmListener implements DialogInterface.OnClickListener {
    final SyncBookmarkActivity activity;

    SyncUploadConfirmListener(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showSyncDialog();
        this.activity.startUpload();
    }
}
