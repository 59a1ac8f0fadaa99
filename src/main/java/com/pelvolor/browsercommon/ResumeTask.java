package com.pelvolor.browsercommon;

/**
 * Runs after onResume: reloads the folder on screen, so edits made in the bookmark editor show.
 */
final class ResumeTask implements Runnable {
    final BookmarksActivity activity;

    ResumeTask(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BookmarksActivity.refreshCurrentFolder(activity);
    }
}
