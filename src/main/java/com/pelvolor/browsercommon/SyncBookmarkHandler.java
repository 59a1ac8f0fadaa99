/*
 * Applies sync results to SyncBookmarkActivity on the handler's thread: each message first
 * dismisses the sync progress dialog, then its what code chooses a toast, a button and text
 * update, or navigation. Codes 0 to 4 report cloud, upload and download outcomes, and both success
 * codes store the sync time and close the activity. Codes 5 to 7 describe the cloud copy, and 8
 * opens the login screen. SyncBookmarkTaskListener sends 2, 8 and 0 from upload results.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.user.LoginActivity;

final class SyncBookmarkHandler extends Handler {
    final SyncBookmarkActivity activity;

    SyncBookmarkHandler(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Runs for every code, including unknown ones, so a result never leaves the progress
        // dialog showing.
        SyncBookmarkActivity.dismissSyncDialog(this.activity);
        switch (msg.what) {
            case 0:
                // Sync Clouds Failure
                Toast.makeText(this.activity,
                        R.string.sync_clouds_failure, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // Sync Upload Fail
                Toast.makeText(this.activity,
                        R.string.sync_upload_fail, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // Sync Upload Success
                Toast.makeText(this.activity,
                        R.string.sync_upload_sucess, Toast.LENGTH_SHORT).show();
                // Records the current time as the last sync before finishing.
                BrowserSettings.getInstance().setSyncBookmarkTime(System.currentTimeMillis());
                this.activity.finish();
                break;
            case 3:
                // Sync Download Success
                Toast.makeText(this.activity,
                        R.string.sync_download_sucess, Toast.LENGTH_SHORT).show();
                BrowserSettings.getInstance().setSyncBookmarkTime(System.currentTimeMillis());
                // Only download success calls notifyListeners before finishing.
                SyncBookmarkActivity.notifyListeners();
                this.activity.finish();
                break;
            case 4:
                // Sync Download Fail
                Toast.makeText(this.activity,
                        R.string.sync_download_fail, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                // Cloud bookmark info
                Bundle data = msg.getData();
                // The bundle supplies count, time and owner, and both download and upload are
                // enabled.
                if (data != null) {
                    this.activity.downloadButton.setEnabled(true);
                    this.activity.uploadButton.setEnabled(true);
                    this.activity.cloudCount = data.getInt("cloud_bookmark_count");
                    this.activity.cloudTime = data.getLong("cloud_bookmark_time");
                    this.activity.cloudPossessor = data.getString("cloud_bookmark_possessor");
                    this.activity.possessorView.setText(this.activity.cloudPossessor);
                    // Builds two lines: the count label followed by cloudCount, then the modified
                    // label followed by cloudTime formatted with the activity's dateFormat.
                    this.activity.cloudInfoView.setText(this.activity.getText(R.string.sync_bookmarks_count).toString() + this.activity.cloudCount + "\n" + this.activity.getText(R.string.sync_bookmarks_modified) + this.activity.dateFormat.format(Long.valueOf(this.activity.cloudTime)));
                    return;
                }
                this.activity.downloadButton.setEnabled(false);
                this.activity.cloudInfoView.setText(this.activity.getText(R.string.sync_cloud_bookmark_fail));
                return;
            case 6:
                // An empty cloud leaves nothing to download but still allows an upload.
                this.activity.downloadButton.setEnabled(false);
                this.activity.uploadButton.setEnabled(true);
                this.activity.cloudInfoView.setText(this.activity.getText(R.string.sync_cloud_bookmark_empty));
                return;
            case 7:
                // When cloud info can't be read, both actions are disabled.
                this.activity.downloadButton.setEnabled(false);
                this.activity.uploadButton.setEnabled(false);
                this.activity.cloudInfoView.setText(this.activity.getText(R.string.sync_cloud_bookmark_fail));
                return;
            case 8:
                // Unlike the login button, this path also finishes the sync activity.
                Intent intent = new Intent(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            default:
        }
    }
}
