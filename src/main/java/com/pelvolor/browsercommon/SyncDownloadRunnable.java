package com.pelvolor.browsercommon;

/**
 * A Runnable that starts the activity's bookmark download when it runs, so the call can be posted
 * or scheduled.
 */
final class SyncDownloadRunnable implements Runnable {
    final SyncBookmarkActivity activity;

    SyncDownloadRunnable(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startDownload();
    }
}
