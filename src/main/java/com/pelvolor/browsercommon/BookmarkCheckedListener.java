/*
 * Adds a bookmark when the star is checked and removes it by URL when unchecked, then has the
 * owning HistoryChildAdapter reload its data.
 */
package com.pelvolor.browsercommon;

import android.widget.CompoundButton;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;

final class BookmarkCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final HistoryChildAdapter owner;
	final String url;
	final String title;

	BookmarkCheckedListener(HistoryChildAdapter historychildadapter, String url, String title) {
		super();
		owner = historychildadapter;
		this.url = url;
		this.title = title;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if (flag) {
			BookmarkHistory.addBookmark(owner.activity, url, title);
		} else {
			BookmarkHistory.removeFromBookmarks(url);
		}
		// Runs in both branches, so the list redraws with the new starred state.
		owner.refreshData();
	}
}
