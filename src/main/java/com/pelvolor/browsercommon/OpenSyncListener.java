/*
 * Click handler that opens SyncBookmarkActivity with an explicit intent started from the bookmarks
 * activity.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

final class OpenSyncListener implements View.OnClickListener {
    final BookmarksActivity activity;

    OpenSyncListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, SyncBookmarkActivity.class);
        this.activity.startActivity(intent);
    }
}
