/*
 * Saves a bookmark described by a Message: it reads title, url, touch_icon_url and parent from the
 * message's data Bundle and posts an insert task to the activity's handler. When a touch icon URL
 * is present it also posts an icon update task. It then sends the message back to its target with
 * a result in arg1.
 */
package com.pelvolor.browsercommon;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Message;

final class BookmarkSaveRunnable implements Runnable {
    private Message message;
    final AddBookmarkActivity activity;

    public BookmarkSaveRunnable(AddBookmarkActivity paramAddBookmarkActivity, Message paramMessage) {
        this.activity = paramAddBookmarkActivity;
        this.message = paramMessage;
    }

    public final void run() {
        Bundle localBundle = this.message.getData();
        String title = localBundle.getString("title");
        String url = localBundle.getString("url");
        String touchIconUrl = localBundle.getString("touch_icon_url");
        int parentId = localBundle.getInt("parent");
        try {
            ContentResolver localContentResolver = this.activity.getContentResolver();
            this.activity.handler.post(new BookmarkInsertRunnable(this, url, title, parentId));
            if (touchIconUrl != null) {
                this.activity.handler.post(new TouchIconUpdateRunnable(this, localContentResolver, url));
            }
            // arg1 is 1 once the tasks are queued, which does not mean they have run yet; it is 0
            // if getContentResolver or posting threw IllegalStateException.
            this.message.arg1 = 1;
        } catch (IllegalStateException localIllegalStateException) {
            this.message.arg1 = 0;
        }
        // Reached on both the success path and the IllegalStateException path, so the target hears
        // back either way.
        this.message.sendToTarget();
    }
}
