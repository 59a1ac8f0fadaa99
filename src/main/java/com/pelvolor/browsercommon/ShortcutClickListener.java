/*
 * Quick-action entry that requests a launcher shortcut for one bookmark. It closes the context
 * menu and asks the bookmarks screen to build the shortcut intent. If an intent comes back, it
 * sets the INSTALL_SHORTCUT action on it and sends it as a broadcast. A null intent means nothing
 * is sent or logged.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class ShortcutClickListener implements View.OnClickListener {
    final BookmarkLongClickListener holder;
    final int position;

    ShortcutClickListener(BookmarkLongClickListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        holder.activity.contextMenu.dismiss();
        Intent shortcutIntent = BookmarksActivity.createShortcutIntent(this.holder.activity, this.position);
        if (shortcutIntent != null) {
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            this.holder.activity.sendBroadcast(shortcutIntent);
            AppLogger.log("Bookmarks", "CreateShortcut");
        }
    }
}
