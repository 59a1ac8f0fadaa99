package com.pelvolor.browsercommon;

/**
 * A Runnable that refreshes the activity's cloud info through
 * SyncBookmarkActivity.refreshCloudInfo when it is posted and run.
 */
final class SyncDisplayRefreshRunnable implements Runnable {
    final SyncBookmarkActivity activity;

    SyncDisplayRefreshRunnable(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SyncBookmarkActivity.refreshCloudInfo(this.activity);
    }
}
