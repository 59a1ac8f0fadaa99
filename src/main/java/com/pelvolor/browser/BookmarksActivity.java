/*
 * Lists either bookmarked pages or visited pages (sorted by visit count) and returns the chosen
 * page, a new-window request, a launcher shortcut or a quick-bookmark slot to the caller. onCreate
 * reads the launch extras into the mode flags, picks a layout, queries the history provider and
 * attaches the adapter, whose rows supply URL, title, thumbnail and favicon. Helpers used by the
 * listeners build the result and pass it through finishWithResult, so the result reaches the
 * parent activity when this one is embedded and its own caller otherwise. Most actions finish the
 * activity right after setting the result.
 */
package com.pelvolor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelvolor.browser.provider.HistoryProvider;
import com.pelvolor.browser.provider.TagRecord;
import com.pelvolor.browser.view.BaseActivity;
import com.pelvolor.browser.view.TagCloudView;

public class BookmarksActivity extends BaseActivity {
	/**
	 * Set when launched with ACTION_CREATE_SHORTCUT.
	 */
	boolean shortcutMode;
	boolean disableNewWindow;
	boolean mostVisited;
	Cursor cursor;
	Button tagButton;
	Button clearHistoryButton;
	int iconSize;
	BookmarkAdapter bookmarkAdapter;
	/**
	 * Always false, so the list draws its selector beneath the rows.
	 */
	private final boolean reserved = false;
	ListView listView;
	com.pelvolor.widget.PopupPanel tagCloudPopup;
	TagCloudView tagCloudView;
	boolean backPressed = false;
	boolean quickBookMark = false;
	/**
	 * Display order received from the quick-bookmark caller and handed back unchanged by
	 * saveQuickBookmark.
	 */
	int displayOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Launcher icon size, used when building shortcut icons
		iconSize = getResources().getDimensionPixelSize(
				android.R.dimen.app_icon_size);

		Intent intent = getIntent();
		if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
			shortcutMode = true;
		}
		// Quick-bookmark mode needs this extra to equal the string "definedQuickBookMark" exactly;
		// any other value or a missing extra leaves the mode off.
		String isQuickDefBookMark = intent.getStringExtra("definedQuickBookMark");
		if (isQuickDefBookMark != null
				&& isQuickDefBookMark.equals("definedQuickBookMark")) {
			quickBookMark = true;
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				displayOrder = bundle.getInt("displayorder");
			}
		}
		disableNewWindow = intent.getBooleanExtra("disable_new_window", false);
		mostVisited = intent.getBooleanExtra("mostVisited", false);

		if (shortcutMode) {
			setTitle(R.string.browser_bookmarks_page_bookmarks_text);
		}

		if (mostVisited) {
			setContentView(R.layout.most_visited);
			clearHistoryButton = (Button) findViewById(R.id.clear_history);
			Button backButton = (Button) findViewById(R.id.back);
			Button cancleButton = (Button) findViewById(R.id.cancel);
			// In quick-bookmark mode, only Cancel stays visible, so the user can leave without
			// clearing history or going back.
			if (quickBookMark) {
				clearHistoryButton.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				cancleButton.setVisibility(View.VISIBLE);
			}
			cancleButton.setOnClickListener(new MostVisitedCancelListener(this));
			clearHistoryButton.setOnClickListener(new ClearHistoryListener(this));
			backButton.setOnClickListener(new MostVisitedBackListener(this));
		} else {
			setContentView(R.layout.bookmarks);
			Button backButton = (Button) findViewById(R.id.back);
			Button cancleButton = (Button) findViewById(R.id.cancel);
			// A shortcut or quick-bookmark pick shows Cancel in place of Back.
			if (quickBookMark || shortcutMode) {
				backButton.setVisibility(View.GONE);
				cancleButton.setVisibility(View.VISIBLE);
			}
			cancleButton.setOnClickListener(new BookmarksCancelListener(this));
			backButton.setOnClickListener(new BookmarksBackListener(this));
			tagButton = (Button) this.findViewById(R.id.tag);
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenWidth = metrics.widthPixels;
			int screenHeight = metrics.heightPixels;
			// Caps the tag button at half the shorter screen side, e.g. 480x800 gives 240 pixels
			// in either orientation.
			if(screenHeight>screenWidth){
				tagButton.setMaxWidth((int)(screenWidth*0.5));
			}else{
				tagButton.setMaxWidth((int)(screenHeight*0.5));
			}
			
			tagButton.setOnClickListener(new TagButtonListener(this));
		}

		// The same selection is given to the filter provider, so filtering stays within the
		// current mode's rows.
		String selection;
		if (mostVisited) {
			selection = "visits != 0";
		} else {
			selection = "bookmark = 1";
		}
		cursor = managedQuery(HistoryProvider.URI_HISTORY,
				HistoryProvider.HISTORY_PROJECTION, selection, null,
				"visits DESC");

		// Clear History is enabled only when the most-visited query returns rows.
		if (mostVisited)
			updateClearButton(cursor);

		bookmarkAdapter = new BookmarkAdapter(this, cursor, mostVisited);
		bookmarkAdapter.setFilterQueryProvider(new BookmarkFilterProvider(this, selection));
		final BookmarksCallback listener = new BookmarksCallback(
				this);
		// Registers the callback with the shared host activity so that it can reach this list.
		BookmarkHistoryActivity.getInstance().setBookmarksCallback(listener);

		View emptyView = findViewById(R.id.empty_view);

		if (listView == null) {
			listView = (ListView) findViewById(R.id.list_view);
			listView.setDrawSelectorOnTop(reserved);
			listView.setVerticalScrollBarEnabled(true);
			listView.setOnItemClickListener(clickListener);
			// Shortcut and quick-bookmark picks get no long-press menu, only plain selection.
			if (!shortcutMode && !quickBookMark) {
				listView.setOnItemLongClickListener(longClickListener);
			}
			listView.setEmptyView(emptyView);
		}
		if (bookmarkAdapter != null) {
			listView.setAdapter(bookmarkAdapter);
		}
	}

	@Override
	public void onBackPressed() {
		// The cancel result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		finishWithResult(Activity.RESULT_CANCELED, null);
		backPressed = true;
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.mobclick.android.c.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.mobclick.android.c.b(this);
	}

	final void finishWithResult(int resultCode, Intent intent) {
		Activity activity = getParent();
		// With no parent the result goes to this activity's own caller; when embedded it goes to
		// the parent through setChildResult.
		if (activity == null) {
			setResult(resultCode, intent);
		} else {
			((BookmarkHistoryActivity) activity).setChildResult(resultCode,
					intent);
		}
	}

	void setOkResult(Intent intent) {
		finishWithResult(Activity.RESULT_OK, intent);
	}

	void editBookmark(int position) {
		Intent intent = new Intent(this, AddBookmarkActivity.class);
		Bundle bundle;
		// A null adapter yields a null bundle; an out-of-range position yields an empty one.
		if (bookmarkAdapter == null) {
			bundle = null;
		} else {
			BookmarkAdapter adapter = bookmarkAdapter;
			bundle = new Bundle();
			if (position >= 0 && position < adapter.getCount()) {
				// Columns by index in the history projection
				Cursor item = (Cursor) adapter.getItem(position);
				bundle.putString("title", item.getString(5));
				bundle.putString("url", item.getString(1));
				bundle.putString("tags", item.getString(11));
				bundle.putInt("displayorder", item.getInt(12));
				byte[] data = item.getBlob(6);
				if (data != null) {
					bundle.putParcelable("favicon", BitmapFactory.decodeByteArray(data, 0, data.length));
				}
				bundle.putInt("id", item.getInt(0));
			}
		}
		intent.putExtra("bookmark", bundle);
		startActivity(intent);
	}

	void showTagCloud(TagRecord[] tags, View anchor) {
		// The popup and its views are built on first use and reused afterwards; later calls only
		// replace the tags and show the popup again.
		if (tagCloudPopup == null) {
			tagCloudPopup = new com.pelvolor.widget.PopupPanel(this);
			View content = LayoutInflater.from(this).inflate(R.layout.tag_cloud, null);
			tagCloudView = (TagCloudView) content.findViewById(R.id.tag_cloud);
			tagCloudView.setOnTagClickListener(new TagClickListener(this));
			((Button) content.findViewById(R.id.all_tags)).setOnClickListener(new AllTagsClickListener(this));
			tagCloudPopup.setContent(content);
		}
		tagCloudView.setTags(tags);
		tagCloudPopup.showAt(anchor);
	}

	void openInNewWindow(int position) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("new_window", true);
		// The URL travels as the intent action, with a new_window extra set to true.
		finishWithResult(Activity.RESULT_OK, new Intent().setAction(getUrl(position)).putExtras(bundle));
		finish();
	}

	Intent createShortcutIntent(int position) {
		String url = getUrl(position);
		String title = getBookmarkTitle(position);
		Bitmap thumbnail;
		if (bookmarkAdapter == null) {
			thumbnail = null;
		} else {
			thumbnail = bookmarkAdapter.getThumbnail(position);
		}
		Intent intent = new Intent();
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Puts the URL hash in the upper 32 bits of the id and the view intent's hash in the lower
		// bits.
		viewIntent.putExtra("com.android.browser.application_id",
				Long.toString((long) url.hashCode() << 32 | viewIntent.hashCode()));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, viewIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// A thumbnail is preferred; otherwise the favicon is used, and the stock bookmark icon
		// when there is none.
		if (thumbnail != null) {
			// Scale the thumbnail to launcher icon size and clip it to a rounded rectangle
			Bitmap icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(icon);
			Rect src = new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
			Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(thumbnail, src, dst, paint);
			Path path = new Path();
			// The inverse fill covers everything outside the rounded rectangle, and CLEAR erases
			// it, leaving rounded corners with a 1-pixel transparent edge.
			path.setFillType(Path.FillType.INVERSE_WINDING);
			RectF bounds = new RectF(0.0F, 0.0F, icon.getWidth(), icon.getHeight());
			bounds.inset(1.0F, 1.0F);
			path.addRoundRect(bounds, 8.0F, 8.0F, Path.Direction.CW);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPath(path, paint);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else {
			Bitmap favicon = getFavicon(position);
			if (favicon == null) {
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(this,
						R.drawable.dashboard_ic_launcher_shortcut_browser_bookmark));
			} else {
				// Draw the favicon on a white rounded square over the bookmark shortcut icon
				Bitmap background = BitmapFactory.decodeResource(getResources(),
						R.drawable.dashboard_ic_launcher_shortcut_browser_bookmark);
				Bitmap icon = background.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(icon);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(Color.WHITE);
				float density = getResources().getDisplayMetrics().density;
				// With density 2, padding is 4 and size is 16*2+8 = 40, so a 40-pixel white square
				// holds a 32-pixel favicon after the inset.
				float padding = density * 2.0F;
				float size = 16.0F * density + 2.0F * padding;
				Rect bounds = new Rect(0, 0, background.getWidth(), background.getHeight());
				float left = bounds.exactCenterX() - size / 2.0F;
				// The square is centered horizontally and raised by one padding above the vertical
				// center.
				float top = bounds.exactCenterY() - size / 2.0F - padding;
				RectF faviconBounds = new RectF(left, top, left + size, size + top);
				canvas.drawRoundRect(faviconBounds, 2.0F, 2.0F, paint);
				faviconBounds.inset(padding, padding);
				canvas.drawBitmap(favicon, null, faviconBounds, paint);
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			}
		}
		// Asks the launcher not to add a second shortcut for the same target.
		intent.putExtra("duplicate", false);
		return intent;
	}

	void showDeleteDialog(int position) {
		// The first "%s" in the warning text is replaced by the bookmark title.
		new AlertDialog.Builder(this).setTitle(R.string.delete_bookmark).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(getText(R.string.delete_bookmark_warning).toString().replace("%s", getBookmarkTitle(position)))
				.setPositiveButton(R.string.ok, new DeleteBookmarkListener(this, position)).setNegativeButton(R.string.cancel, null).show();
	}

	void loadUrl(int position) {
		finishWithResult(Activity.RESULT_OK, new Intent().setAction(getUrl(position)));
		finish();
	}

	void saveQuickBookmark(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The row's long id is narrowed to int for the result.
		bundle.putInt("id", bookmarkAdapter == null ? null : (int) ((Cursor) bookmarkAdapter.getItem(position)).getLong(0));
		bundle.putInt("displayorder", displayOrder);
		intent.putExtras(bundle);
		finishWithResult(Activity.RESULT_OK, intent);
		finish();
	}

	public final String getUrl(int position) {
		return bookmarkAdapter == null ? null : bookmarkAdapter.getUrl(position);
	}

	final String getBookmarkTitle(int position) {
		return bookmarkAdapter == null ? null : bookmarkAdapter.getTitle(position);
	}

	public final Bitmap getFavicon(int position) {
		return bookmarkAdapter == null ? null : bookmarkAdapter
				.getFavicon(position);
	}

	public final void deleteBookmark(int position) {
		if (bookmarkAdapter != null) {
			bookmarkAdapter.deleteBookmark(position);
			// Tells registered listeners that bookmark data changed after the row is removed.
			com.pelvolor.browser.view.ContentChangeNotifier.getInstance().notifyChanged();
		}
	}
	
	/**
	 * Takes the cursor as a parameter, so it can be called again with a new cursor once history
	 * changes.
	 */
	final void updateClearButton(Cursor cursor) {
		if (cursor.getCount() > 0) {
			clearHistoryButton.setEnabled(true);
		} else {
			clearHistoryButton.setEnabled(false);
		}
	}

	/**
	 * Both listeners are created during construction, before onCreate attaches them to the list.
	 */
	private AdapterView.OnItemLongClickListener longClickListener = new BookmarkLongClickListener(this);

	private AdapterView.OnItemClickListener clickListener = new BookmarkClickListener(this);

}
