package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.pelvolor.browser.R;

public final class BookmarkStarView extends BookmarkItemView {

	public CompoundButton starButton;
	private CompoundButton.OnCheckedChangeListener checkedListener;

	public BookmarkStarView(Context context) {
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

}
