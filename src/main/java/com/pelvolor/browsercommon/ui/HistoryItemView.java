package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.pelvolor.browser.R;

/**
 * History row: a bookmark row with its star shown, checked while the url is bookmarked.
 */
public final class HistoryItemView extends BookmarkItemView {

	public CompoundButton starButton;
	private CompoundButton.OnCheckedChangeListener checkedListener;

	public HistoryItemView(Context context) {
		super(context);

		starButton = (CompoundButton) findViewById(R.id.star);
		starButton.setVisibility(View.VISIBLE);
		// Attached only by setStarred, so taps change no bookmark until it is first called.
		checkedListener = new BookmarkCheckedListener(this, context);
	}

	public final void setStarred(boolean r) {
		// Detaching first keeps a programmatic change from adding or removing the bookmark.
		starButton.setOnCheckedChangeListener(null);
		starButton.setChecked(r);
		starButton.setOnCheckedChangeListener(checkedListener);
	}

	/** The row's urls.bookmark flags. */
	protected int status;

	public final void setStatus(int flags) {
		status = flags;
	}

	/**
	 * Shows the star checked for a bookmarked row, without touching the bookmark itself.
	 */
	public final void setStatusIcon(boolean starred) {
		setStarred(starred);
	}

}
