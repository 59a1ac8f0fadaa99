/*
 * Quick-action menu entry for deleting a bookmark. It closes the menu, asks the bookmarks screen
 * to show its delete dialog for the row at the stored position, and logs the action; nothing is
 * removed in this class.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

final class RemoveBookmarkListener implements View.OnClickListener {
    final BookmarksActivity activity;
    final QuickActionSlider menu;
    final int position;

    RemoveBookmarkListener(BookmarksActivity activity, QuickActionSlider menu, int position) {
        this.activity = activity;
        this.menu = menu;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.menu.dismiss();
        BookmarksActivity.showDeleteBookmarkDialog(this.activity, this.position);
        AppLogger.log("Bookmarks", "Remove");
    }
}
