package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * OK in the clear dialog: removes every finished download from the list.
 */
final class ClearConfirmListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;

    ClearConfirmListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        DownloadActivity.clearFinishedDownloads(activity);
    }
}
