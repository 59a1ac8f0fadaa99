package com.pelvolor.browsercommon;

import android.view.View;

/**
 * A click listener that finishes SyncBookmarkActivity, closing the sync screen without touching
 * any running task.
 */
final class SyncCloseClickListener implements View.OnClickListener {
    final SyncBookmarkActivity activity;

    SyncCloseClickListener(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
