/*
 * Keeps the bookmark store in step with a checkable star on a history row: checking it adds the
 * row's url and title as a bookmark, and unchecking removes the bookmark by url alone.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.widget.CompoundButton;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;

final class BookmarkCheckedListener implements
		CompoundButton.OnCheckedChangeListener {

	final HistoryItemView bookmarkStar;
	final Context context;

	BookmarkCheckedListener(HistoryItemView bookmarkStar, Context context) {
		this.bookmarkStar = bookmarkStar;
		this.context = context;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean r) {
		if (r) {
			BookmarkHistory.addBookmark(context, bookmarkStar.url,
					bookmarkStar.getTitle());
		} else {
			BookmarkHistory.removeFromBookmarks(bookmarkStar.url);
		}
	}

}
