/*
 * When a suggestion is tapped, copies the row's suggest_intent_data, or else its
 * suggest_intent_query, into the url input and starts a search with an action code. The input is
 * checked for emptiness before its text is replaced, because that decides whether row 0 was the
 * typed-text search entry.
 */
package com.pelvolor.browsercommon.ui;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

final class SuggestionItemClickListener implements
		AdapterView.OnItemClickListener {

	final UrlBar urlBar;
	final SuggestionAdapter suggestions;

	SuggestionItemClickListener(UrlBar urlBar, SuggestionAdapter suggestions) {
		this.urlBar = urlBar;
		this.suggestions = suggestions;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		boolean urlBarWasEmpty = TextUtils.isEmpty(urlBar.urlInput.getText());

		UrlAutoComplete input = urlBar.urlInput;
		String text = "";
		Cursor cursor = suggestions.getCursor();
		if (cursor != null && !cursor.isClosed()
				&& cursor.moveToPosition(position)) {
			text = cursor.getString(cursor
					.getColumnIndex("suggest_intent_data"));
			if (TextUtils.isEmpty(text)) {
				text = cursor.getString(cursor
						.getColumnIndex("suggest_intent_query"));
			}
		}
		input.setText(text);

		int action;
		// Row 0 with non-empty input gets -4, matching the search entry that bindView draws there.
		// Any other row gets -1, unless its cursor row can be read, as row 3 with a code in column
		// 9.
		if (position == 0 && !urlBarWasEmpty) {
			action = -4;
		} else {
			action = -1;
			Cursor actionCursor = suggestions.getCursor();
			if (actionCursor != null && !actionCursor.isClosed()
					&& actionCursor.moveToPosition(position)) {
				// column 9 holds the action code of the suggestion
				action = actionCursor.getInt(9);
			}
		}
		urlBar.search(action);
	}

}
