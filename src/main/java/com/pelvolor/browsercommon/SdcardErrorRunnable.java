/*
 * Shows an alert when a download cannot use external storage. A storage state of exactly "shared"
 * gets the card-busy title and message. Any other value, including null, gets the no-card text
 * with the path filled into the message. The dialog has one OK button with no listener.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;

import com.pelvolor.browser.R;

final class SdcardErrorRunnable implements Runnable {
    final BrowserActivity activity;
    final String storageState;
    final String path;

    SdcardErrorRunnable(BrowserActivity activity, String storageState, String path) {
        this.activity = activity;
        this.storageState = storageState;
        this.path = path;
    }

    @Override
    public final void run() {
        int title;
        String msg;
        if (this.storageState == null || !this.storageState.equals("shared")) {
            title = R.string.download_no_sdcard_dlg_title;
            msg = this.activity.getString(R.string.download_no_sdcard_dlg_msg, new Object[]{this.path});
        } else {
            title = R.string.download_sdcard_busy_dlg_title;
            msg = this.activity.getString(R.string.download_sdcard_busy_dlg_msg);
        }
        new AlertDialog.Builder(this.activity).setTitle(title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(msg).setPositiveButton(R.string.ok, null).show();
    }
}
