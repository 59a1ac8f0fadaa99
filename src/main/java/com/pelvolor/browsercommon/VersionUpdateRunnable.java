package com.pelvolor.browsercommon;

/**
 * Runs once per new version code: puts the launcher shortcut on the home screen (the launcher adds
 * no duplicate).
 */
final class VersionUpdateRunnable implements Runnable {
    final BrowserActivity activity;

    VersionUpdateRunnable(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BrowserActivity.createShortcut(this.activity);
    }
}
