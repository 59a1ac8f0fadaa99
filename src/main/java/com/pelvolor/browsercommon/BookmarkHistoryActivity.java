/*
 * Hosts two tabs in one screen: a bookmarks list and a history list, each run as its own child
 * activity started from a copy of this activity's launch extras. The "tab" extra chooses which tab
 * opens first. A child tab does not set a result on its own. It parks its result here through
 * setPendingResult, and finish() hands that result on. Tab switches and configuration changes are
 * passed to the child activities, which are looked up by their tab tags.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.BaseTabActivity;
import com.pelvolor.browsercommon.util.AppLogger;

public class BookmarkHistoryActivity extends BaseTabActivity
		implements TabHost.OnTabChangeListener {

	/**
	 * Holds the result parked by a child tab. Until setPendingResult runs it stays 0, the value of
	 * Activity.RESULT_CANCELED, with a null intent, so finishing without a choice reports a
	 * cancel.
	 */
	private int resultCode;
	private Intent resultIntent;

	// Key name to bring up a specific tab
	static String tabExtraKey = "tab";
	/**
	 * These tags name the tabs in addTab, and LocalActivityManager.getActivity uses them to find
	 * each child. historyTabTag is also the value the "tab" extra must equal to open history
	 * first.
	 */
	static String bookmarkTabTag = "bookmark";
	static String historyTabTag = "history";

	protected String tag2;

	private static IconCache instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookmark_history);

		setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

		TabHost th = getTabHost();

		if (th != null)
			th.setOnTabChangedListener(this);

		Intent i = null;
		Bundle extras = getIntent().getExtras();

		// 添加书签标签
		i = new Intent(this, BookmarksActivity.class);
		// The bookmarks tab and the history tab each get their own copy of the launch extras. This
		// includes the "tab" key itself.
		if (extras != null) {
			i.putExtras(extras);
		}
		addTab(i, R.string.tab_bookmarks, bookmarkTabTag);

		// 添加历史记录标签
		i = new Intent(this, HistoryActivity.class);
		String tabName = null;
		if (extras != null) {
			i.putExtras(extras);
			tabName = extras.getString(tabExtraKey);
		}
		addTab(i, R.string.tab_history, historyTabTag);

		// 检查是否需要设置当前激活的标签
		if (tabName != null && tabName.equals(historyTabTag)) {
			th.setCurrentTab(1);
		} else {
			th.setCurrentTab(0);
		}

		WebIconDatabase.getInstance();
		// Give the content of the current tab a transparent foreground
		ColorDrawable cd = new ColorDrawable(0);
		if (th.getCurrentView() != null) {
			// android.R.id.content is the frame that holds the current tab activity's content
			// view. A tab that never set a view has no such frame.
			FrameLayout fl = (FrameLayout)th.getCurrentView().findViewById(android.R.id.content);
			if (fl != null) {
				fl.setForeground(cd);
			}
		}

		// Only the leftmost tab indicator gets the left-edge background. The second tab keeps
		// whatever the inflated R.layout.tab gives it.
		View firstTab = this.getTabWidget().getChildAt(0);
		if (firstTab != null) {
			firstTab.setBackgroundResource(R.drawable.tabview_bg_left_selector);
		}

	}

    /**
     * 为标签设置布局
     * @param intent 为每个标签新建的独立intent活动
     * @param title  标签的标题
     * @param tag    此本地标签的标签
     */
	private void addTab(Intent intent, int title, String tag) {
		Resources res = this.getResources();
		TabHost tabHost = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(BookmarkHistoryActivity.this);
		// The view is inflated with no parent, so it is not attached here. The TabHost adds it as
		// the indicator once the spec is added.
		View tabLayout = inflater.inflate(R.layout.tab, null);
		TextView tabText = (TextView) tabLayout.findViewById(R.id.tab_name);
		tabText.setText(res.getText(title));
		tabText.setSingleLine();

	    // The tag passed to newTabSpec becomes the tabId that onTabChanged receives. It is also
	    // the key for getLocalActivityManager().getActivity.
	    tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabLayout)
				.setContent(intent));
	}

	/**
	 * If a tab calls this several times, the last call wins. The stored values are only read when
	 * finish() runs.
	 */
	final void setPendingResult(int resultCode, Intent pendingResult) {
		this.resultCode = resultCode;
		this.resultIntent = pendingResult;
	}

	@Override
	public void finish() {
		// The parked result is set just before the activity closes, so it is the one the caller of
		// startActivityForResult receives.
		setResult(resultCode, resultIntent);
		super.finish();
	}

    // Lazily created shared instance
    static IconCache getIconCache() {
        if (instance == null) instance = new IconCache();
        return instance;
    }

	@Override
	public void onTabChanged(String tabId) {
		// This returns null for a tab whose activity has not been started. In that case no focus
		// change is sent.
		Activity activity = getLocalActivityManager().getActivity(tabId);
		if(activity != null) {
			activity.onWindowFocusChanged(true);
		}

		TabHost tabHost = getTabHost();
		// As in onCreate, a tab whose activity gave no content view has nothing to recolour.
		if (tabHost.getCurrentView() == null) {
			return;
		}
		ColorDrawable cd = new ColorDrawable(0);
		FrameLayout fl = (FrameLayout)tabHost.getCurrentView().findViewById(android.R.id.content);
		if(fl != null) {
			fl.setForeground(cd);
		}
	}

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        AppLogger.verbose(tag2, "onConfigurationChanged");
        LocalActivityManager lman = getLocalActivityManager();
        // The casts rely on the tags being bound to these two classes in onCreate. A tab that has
        // not been created yet gives null, and its menu call is skipped.
        BookmarksActivity bookmark = (BookmarksActivity)lman.getActivity(bookmarkTabTag);
        HistoryActivity history = (HistoryActivity)lman.getActivity(historyTabTag);
        // Let both tabs react to the configuration change
        if(bookmark != null) bookmark.dismissContextMenu();
        if(history != null) history.dismissPopupMenu();
        super.onConfigurationChanged(config);
    }
}
