package com.pelvolor.browsercommon;

import android.os.AsyncTask;

/**
 * Resumes downloads that were still running when the browser last stopped.
 */
final class StartupTask extends AsyncTask<Void, Void, Void> {
    final BrowserActivity activity;

    StartupTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... unused) {
        this.activity.startDownloadServiceIfNeeded();
        return null;
    }
}
