/*
 * Click handler that closes the bookmarks screen by calling finish() on the activity it holds.
 */
package com.pelvolor.browsercommon;

import android.view.View;

final class CloseActivityListener implements View.OnClickListener {
    final BookmarksActivity activity;

    CloseActivityListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
