/*
 * Handles a tap on a reading item's done button. It removes the item's url from bookmarks through
 * BookmarkHistory, then has every registered ReadingItemListener refresh, and logs a "Done" event.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.view.View;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.util.AppLogger;

final class ReadingDoneListener implements android.view.View.OnClickListener {
    final ReadingItemView readingItemView;

    ReadingDoneListener(ReadingItemView readingitemview) {
        readingItemView = readingitemview;
    }

    @Override
    public final void onClick(View view) {
        Context context = readingItemView.context;
        String s = readingItemView.url;
        String s1 = readingItemView.titleView.getText().toString();
        // The removal runs before notifyListeners, so listeners refresh only after BookmarkHistory
        // has been asked to drop the url.
        BookmarkHistory.removeFromBookmarks(s);
        ReadingItemView.notifyListeners();
        Context context1 = readingItemView.context;
        AppLogger.log("ReadingList", "Done");
    }
}
