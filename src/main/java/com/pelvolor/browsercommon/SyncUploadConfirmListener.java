package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * Confirming an upload first updates the window flags, then starts the upload.
 */
final class SyncUploadConfirmListener implements DialogInterface.OnClickListener {
    final SyncBookmarkActivity activity;

    SyncUploadConfirmListener(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.updateWindowFlags();
        this.activity.startUpload();
    }
}
