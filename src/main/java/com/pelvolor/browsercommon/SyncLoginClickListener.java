package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.user.LoginActivity;
import com.pelvolor.browsercommon.util.AppLogger;

/**
 * Opens LoginActivity from the sync screen with the extra "bookmarks" set to true, leaves the sync
 * activity open, and logs the login action.
 */
final class SyncLoginClickListener implements View.OnClickListener {
    final SyncBookmarkActivity activity;

    SyncLoginClickListener(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        intent.putExtra("bookmarks", true);
        this.activity.startActivity(intent);
        AppLogger.log("SyncBookmarkActivity", "login");
    }
}
