package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.user.UserListener;

/**
 * A UserListener that stores the SyncBookmarkActivity it is created for.
 */
final class SyncBookmarkUserListener implements UserListener {
    final SyncBookmarkActivity activity;

    SyncBookmarkUserListener(SyncBookmarkActivity activity) {
        this.activity = activity;
    }
}
