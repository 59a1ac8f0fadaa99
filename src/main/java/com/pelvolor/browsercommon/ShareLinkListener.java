/*
 * Quick-action menu entry for sharing one bookmark. After closing the menu, it passes the
 * adapter's title for the stored position and the activity's URL and touch icon for it to
 * ShareUtils.shareWithFavicon. It then logs the action.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

final class ShareLinkListener implements View.OnClickListener {
    final BookmarksActivity activity;
    final QuickActionSlider menu;
    final int position;

    ShareLinkListener(BookmarksActivity activity, QuickActionSlider menu, int position) {
        this.activity = activity;
        this.menu = menu;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.menu.dismiss();
        ShareUtils.shareWithFavicon(this.activity, this.activity.adapter.getTitle(this.position), this.activity.getItemUrl(this.position), this.activity.getItemTouchIcon(this.position));
        AppLogger.log("Bookmarks", "ShareLink");
    }
}
