/*
 * A history tab hosted inside BookmarkHistoryActivity: it lists pages with visits and date above
 * zero, newest first, in an expandable list and reports the user's choice through the parent's
 * setChildResult instead of its own result. A "definedQuickBookMark" intent extra switches it to
 * quick bookmark mode, which hides clear and back, shows cancel, drops long-click handling and
 * returns an entry id plus display order instead of a URL. The context menu handler stores the
 * item's url and title in fields for the popup menu's listeners. An observer is added to the
 * parent singleton in onCreate and removed in onDestroy.
 */
package com.pelvolor.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.pelvolor.browser.provider.HistoryProvider;
import com.pelvolor.browser.view.BaseActivity;
import com.pelvolor.browser.view.HistoryItemView;
import com.pelvolor.widget.ActionMenu;

public class HistoryActivity extends BaseActivity{
	
	HistoryAdapter adapter;
	
	ExpandableListView listView;
	Cursor cursor;
	View emptyView;
	
	private Button clearButton;
	
	int displayOrder;
	boolean quickBookmarkMode = false;
	
	private boolean disableNewWindow;
	String url;
	private String title;
	private final boolean enabled = false;
	
	final void finishWithResult(int resultCode, Intent data) {
		// The cast means a parent that is not a BookmarkHistoryActivity throws ClassCastException
		// here.
		final BookmarkHistoryActivity parent = (BookmarkHistoryActivity) getParent();
		parent.setChildResult(resultCode, data);
	}

	// Returns the chosen history entry to the quick bookmark screen
	static void selectForQuickBookmark(HistoryActivity activity, int id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// displayOrder was read from the launching intent in onCreate and is passed back unchanged
		// with the chosen id.
		bundle.putInt("id", id);
		bundle.putInt("displayorder", activity.displayOrder);
		intent.putExtras(bundle);
		activity.finishWithResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	static void openUrl(HistoryActivity activity, String url, boolean newWindow) {
		// The URL travels as the intent's action, not its data; the new_window extra is only added
		// when requested.
		Intent intent = new Intent().setAction(url);
		if (newWindow) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("new_window", true);
			intent.putExtras(bundle);
		}
		activity.finishWithResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	static void clearHistory(HistoryActivity activity) {
		// The provider is cleared first, then the adapter reloads and BrowserActivity is told, so
		// the refresh sees the emptied table.
		HistoryProvider.clearHistory(activity.getContentResolver());
		activity.adapter.refreshData();
		BrowserActivity.onHistoryCleared();
	}
	
	final void updateClearButton(Cursor newCursor) {
		// A cursor with zero rows disables the button.
		if(newCursor.getCount()>0)
			clearButton.setEnabled(true);
		else
			clearButton.setEnabled(false);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setTitle(R.string.browser_history);
		
		// managedQuery ties the cursor's lifetime to this activity.
		cursor = managedQuery(HistoryProvider.HISTORY_URI,
				HistoryProvider.HISTORY_PROJECTION, "visits > 0"
						+ " AND date > 0", null,"date DESC");
		adapter = new HistoryAdapter(this, this, cursor);

		setContentView(R.layout.history);
		listView = (ExpandableListView) findViewById(R.id.list_view);
		emptyView = findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new HistoryChildClickListener(this));
		
		final Intent intent = getIntent();
		if (intent.getStringExtra("definedQuickBookMark") != null) {
			// The extra must equal the literal "definedQuickBookMark"; displayOrder stays 0 when
			// the bundle lacks it.
			if (intent.getStringExtra("definedQuickBookMark")
					.equals("definedQuickBookMark")) {
				quickBookmarkMode = true;
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					displayOrder = bundle.getInt("displayorder");

				}
			}
		}
		
		clearButton = (Button) findViewById(R.id.clear_history);
		
		Button backButton = (Button) findViewById(R.id.back);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		
		if (quickBookmarkMode) {
			clearButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		// Long-click handling is only installed outside quick bookmark mode.
		if(!quickBookmarkMode)
			listView.setOnItemLongClickListener(longClickListener);
		
		listView.setOnCreateContextMenuListener(this);
		
		ExpandableListView gv = listView;
		// Expanding the first group is posted so it runs after the list is laid out, and only when
		// a group exists.
		if(gv.getExpandableListAdapter().getGroupCount()>0)
			gv.post(new ExpandFirstGroupRunnable(this, gv));
		
		updateClearButton(cursor);
		
		cancelButton.setOnClickListener(new HistoryCancelClickListener(this));
        clearButton.setOnClickListener(new ClearHistoryClickListener(this));
        backButton.setOnClickListener(new HistoryBackClickListener(this));
		
		disableNewWindow = getIntent().getBooleanExtra("disable_new_window", false);
		
		BookmarkHistoryActivity.getInstance().addObserver(observer);
		
		Activity parent = getParent();
		// The result defaults to cancel until a selection overwrites it; any other parent raises
		// AssertionError at the end of onCreate, after the observer has been registered.
		if(parent!=null && parent instanceof BookmarkHistoryActivity)
			finishWithResult(Activity.RESULT_CANCELED, null);
		else
			throw new AssertionError("history page can only be viewed as a tab"+ "in CombinedBookmarkHistoryActivity");
		
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// Only HistoryItemView targets produce a menu; other targets get nothing, not even the
		// super call.
		if(info.targetView instanceof HistoryItemView){
			HistoryItemView item=(HistoryItemView) info.targetView;
			url=item.getUrl();
			title=item.getTitle();
			
			ActionMenu actionMenu=new ActionMenu(this);
			if(!disableNewWindow)
				actionMenu.addItem(R.drawable.qa_ic_newwindow, R.string.open_in_new_window, new OpenInNewWindowListener(this, actionMenu));
			
			PackageManager pm = getPackageManager();
    	    Intent send = new Intent(Intent.ACTION_SEND);
    	    send.setType("text/plain");
    	    // Share is offered only if some activity resolves a text/plain ACTION_SEND.
    	    ResolveInfo ri = pm.resolveActivity(send, 
    	                    PackageManager.MATCH_DEFAULT_ONLY);
    	    if (ri != null)
    	    	actionMenu.addItem(R.drawable.qa_ic_share, R.string.contextmenu_sharelink, new ShareLinkListener(this, actionMenu));
    	    
    	    actionMenu.addItem(R.drawable.qa_ic_copy, R.string.contextmenu_copylink, new CopyLinkListener(this, actionMenu));
    	    
    	    actionMenu.addItem(R.drawable.qa_ic_delete, R.string.remove, new RemoveHistoryListener(this, actionMenu));
    	    // In quick bookmark mode the menu is built but never shown.
    	    if(!quickBookmarkMode)
    	    	actionMenu.show(emptyView);
    	    
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addObserver call in onCreate.
		BookmarkHistoryActivity.getInstance().removeObserver(observer);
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
	
	private AdapterView.OnItemLongClickListener longClickListener=new HistoryLongClickListener(this);
	private final HistoryObserver observer=new HistoryObserver(this);
}
