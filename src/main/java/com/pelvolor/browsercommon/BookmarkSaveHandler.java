/*
 * Turns message 100 into a toast on the add-bookmark screen. An arg1 of 1 shows the saved text,
 * any other value shows the not-saved text, and other message codes are ignored.
 */
package com.pelvolor.browsercommon;

import android.os.Handler;
import android.os.Message;

import com.pelvolor.browser.R;

final class BookmarkSaveHandler extends Handler {
    final AddBookmarkActivity activity;

    BookmarkSaveHandler(AddBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: {
                activity.showToast((msg.arg1 == 1) ? R.string.bookmark_saved : R.string.bookmark_not_saved);
                break;
            }
        }
    }
}
