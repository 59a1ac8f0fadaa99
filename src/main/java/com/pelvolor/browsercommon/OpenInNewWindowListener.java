/*
 * Quick-action menu entry for one bookmark row. It closes the menu first, then asks the bookmarks
 * screen to open the row at the stored position in a new window, and logs the action.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

final class OpenInNewWindowListener implements View.OnClickListener {
    final BookmarksActivity activity;
    final QuickActionSlider menu;
    /**
     * The row index captured when the menu was built; it is used as-is when the click arrives.
     */
    final int position;

    OpenInNewWindowListener(BookmarksActivity activity, QuickActionSlider menu, int position) {
        this.activity = activity;
        this.menu = menu;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.menu.dismiss();
        BookmarksActivity.openInNewWindow(this.activity, this.position);
        AppLogger.log("Bookmarks", "OpenInNewWindow");
    }
}
