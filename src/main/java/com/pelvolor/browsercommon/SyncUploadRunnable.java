package com.pelvolor.browsercommon;

/**
 * A Runnable that starts the activity's bookmark upload when it runs, so the call can be posted.
 */
final class SyncUploadRunnable implements Runnable {
    final SyncBookmarkActivity activity;

    SyncUploadRunnable(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startUpload();
    }
}
