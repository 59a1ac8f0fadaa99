/*
 * Supplies rows for the url bar's suggestion dropdown from the browser's own content provider.
 * runQueryOnBackgroundThread picks a query from the typed text and keeps that text in searchText.
 * getView records the position being drawn in currentPosition. bindView uses both, so that with
 * text present row 0 becomes a "search with" entry while later rows show a title and either a url
 * or a search hint. Queries run only while the static suggestionsEnabled flag is set.
 */
package com.pelvolor.browsercommon.ui;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.provider.BrowserProvider;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.BookmarkFlags;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.util.AppLogger;

public final class SuggestionAdapter extends ResourceCursorAdapter {

	private static final String tag = BrowserApp.logTag
			+ "view.UrlSuggestionAdapter";
	/**
	 * This flag is off by default, and while it is false every query returns null.
	 */
	public static boolean suggestionsEnabled = false;

	private BrowserActivity activity;
	/**
	 * getView sets this just before the superclass binds the same row, so that bindView can tell
	 * which position it is filling.
	 */
	private int currentPosition = 0;
	/**
	 * Holds the last constraint seen by the background query; it is written on the filter thread
	 * and read by bindView on the UI thread.
	 */
	private String searchText = "";

	public SuggestionAdapter(BrowserActivity activity, Cursor c) {
		super(activity, R.layout.suggestion_item, c, false);
		this.activity = activity;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		AppLogger.debugLog(tag, "---------------------------------- bindView");
		AppLogger.debugLog(tag, "1 promotion count = " + getCount());
		TextView title = (TextView) view.findViewById(R.id.TextView_title);
		TextView url = (TextView) view.findViewById(R.id.TextView_url);
		ImageView favicon = (ImageView) view.findViewById(R.id.ImageView_icon);

		// A bookmark value of -1 is handled as 0, so none of the flag bits below are set for it.
		int urlType = cursor.getInt(cursor.getColumnIndex("bookmark"));

		if (urlType == -1)
			urlType = 0;

		// When there is text, row 0 is always drawn as a search for that text, whatever the cursor
		// holds there. With empty text, as in the most-visited list, row 0 binds normally.
		if (currentPosition == 0 && !TextUtils.isEmpty(searchText)) {
			if (title != null) {
				title.setText(searchText);
			}
			if (url != null) {
				url.setVisibility(View.VISIBLE);
				url.setText("search with " + SearchEngines.getCurrentTitle());
			}
			if (favicon != null) {
				favicon.setImageDrawable(SearchEngines.getCurrentIcon());
			}
		} else {
			AppLogger.debugLog(tag, "urlType = " + urlType);
			if (title != null) {
				title.setText(cursor.getString(cursor
						.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			}
			String strUrl = cursor
					.getString(cursor
							.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2_URL));
			// Prefers the url column and falls back to the second text column when it is empty;
			// convertToString makes the same choice.
			if (TextUtils.isEmpty(strUrl)) {
				strUrl = cursor
						.getString(cursor
								.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
			}

			// Rows flagged by bit 0x40, bit 0x80 or as an old search are shown as a search,
			// not as a page URL.
			boolean newSearch = (urlType & 0x40) != 0;
			boolean reSearch = (urlType & 0x80) != 0;
			boolean oldSearch = BookmarkFlags.isOldSearch(urlType);

			if (newSearch || reSearch || oldSearch) {
				if (url != null) {
					url.setVisibility(View.VISIBLE);
					url.setText("search with " + SearchEngines.getCurrentTitle());
				}
				if (favicon != null) {
					favicon.setImageDrawable(SearchEngines.getCurrentIcon());
				}
			} else {
				if (url != null) {
					if (!TextUtils.isEmpty(strUrl)) {
						url.setVisibility(View.VISIBLE);
						url.setText(strUrl);
					} else {
						// INVISIBLE keeps the empty url line's layout space rather than collapsing
						// it.
						url.setVisibility(View.INVISIBLE);
						url.setText("");
					}
				}
				if (favicon != null) {
					String strIco = cursor
							.getString(cursor
									.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1));
					// The icon column holds a resource id as decimal text. An empty value clears
					// the image, so a recycled view does not keep an old icon.
					if (TextUtils.isEmpty(strIco)) {
						favicon.setImageBitmap(null);
					} else {
						favicon.setImageResource(Integer.parseInt(strIco));
					}
				}
			}
		}
	}

	@Override
	public final CharSequence convertToString(Cursor cursor) {
		String url = cursor.getString(cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2_URL));
		if (TextUtils.isEmpty(url)) {
			url = cursor.getString(cursor
					.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
		}

		AppLogger.debugLog("UrlSuggestionAdapter", "convertToString: url = "
				+ url);
		return url;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;

		AppLogger.debugLog(tag, "---------------------------------- position="
				+ position);
		try {
			return super.getView(position, convertView, parent);
		} catch (RuntimeException ex) {
			Cursor cursor = getCursor();
			View v = newView(activity, cursor, parent);
			if (v != null) {
				TextView tv = (TextView) v.findViewById(R.id.TextView_title);
				tv.setText(ex.getMessage());
			}
			return v;
		}
	}

	@Override
	public final Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		// A null constraint, or disabled suggestions, skips every query and returns null.
		if (constraint != null && suggestionsEnabled) {
			searchText = constraint.toString();

			AppLogger.debugLog(tag, "runQueryOnBackgroundThread("
					+ searchText + ")");

			// Text starting with about: gets no suggestions; the lower-cased test also catches
			// mixed case such as About:.
			if (searchText.startsWith("about:")
					|| searchText.toLowerCase().startsWith("about:")) {
				return null;
			}

			final String input = searchText == null ? "" : searchText;
			if (input.length() == 0) {
				// The 20 most visited history rows (bit 1), in the suggestion columns bindView and
				// the click listener read.
				cursor = activity.getContentResolver().query(
						Uri.parse("content://" + BrowserProvider.AUTHORITY + "/urls/" + SearchManager.SUGGEST_URI_PATH_QUERY),
						null, "bookmark & 1", null, " LIMIT 20");

				AppLogger.debugLog(tag, "Search empty string,"
						+ "suggestions cursor.getCount="
						+ cursor.getCount());

			} else {
				try {
					AppLogger.debugLog(tag, "getSuggestions");

					String authority = BrowserProvider.AUTHORITY;
					// Builds the same provider path as the empty-text branch, but this time with
					// the selection arguments.
					Uri.Builder b = new Uri.Builder().scheme(
							ContentResolver.SCHEME_CONTENT)
							.authority(authority).query("").fragment("");
					b.appendEncodedPath("urls");
					b.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
					String selection = "url LIKE ? OR title LIKE ?";
					// Both LIKE arguments are the typed text as it stands, with no wildcards added
					// here.
					String[] selectionArgs = { input, input };
					// The sort string carries a LIMIT clause, which caps this query at 50 rows,
					// compared with 20 for empty text.
					String sortOrder = " ASC LIMIT 50";
					Uri uri = b.build();
					cursor = activity.getContentResolver().query(uri, null,
							selection, selectionArgs, sortOrder);

					// A null or closed cursor, like any exception from the query, ends in a null
					// result.
					if (cursor != null && !cursor.isClosed()) {
						AppLogger.debugLog(tag, "Search suggestions cursor.getCount="
								+ cursor.getCount());
						return cursor;
					}
					AppLogger.debugLog(tag, "Search suggestions cursor==null");

				} catch (Exception e) {
					AppLogger.warn(tag, "Search suggestions query threw an exception.", e);
				}
				cursor = null;
			}

		}
		return cursor;
	}

}
