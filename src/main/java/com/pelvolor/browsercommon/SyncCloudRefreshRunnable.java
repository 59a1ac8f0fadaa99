package com.pelvolor.browsercommon;

/**
 * A Runnable that calls SyncBookmarkActivity.refreshCloudInfo for its activity, so the refresh can
 * be posted to a handler.
 */
final class SyncCloudRefreshRunnable implements Runnable {
    final SyncBookmarkActivity activity;

    SyncCloudRefreshRunnable(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SyncBookmarkActivity.refreshCloudInfo(this.activity);
    }
}
