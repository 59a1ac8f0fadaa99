/*
 * Shows history in two parts split at the start of today, with taps, long presses and footer
 * buttons wired by the launch extras. onCreate registers a sync observer and an icon listener that
 * onDestroy removes before closing the adapter and the history cursor. A context menu on a history
 * row records its url and builds a menu whose handlers get this activity; the helper methods below
 * open, pick, copy and clear.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.DateSorter;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HistoryItemView;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

/**
 * The history tab of BookmarkHistoryActivity: visited pages grouped by day. A tap opens the page
 * (or hands it back in pick mode), a long press offers new window, share, copy and remove.
 * Results go to the tab host through BookmarksActivity.deliverResult.
 */
public class HistoryActivity extends BaseActivity {
    /**
     * Last menu built by onCreateContextMenu; null until then, which dismissPopupMenu allows for.
     */
    QuickActionSlider popupMenu;
    /**
     * Url of the row the latest menu was built for; set before the menu's handlers are created.
     */
    String selectedUrl;
    /**
     * True only when the "pick" extra equals "pick"; a missing extra gives false.
     */
    boolean isPicking;
    /**
     * When non-null, the menu anchors here instead of at the context-menu target.
     */
    View longClickedView;
    ExpandableListView listView;
    HistoryChildAdapter adapter;
    /** All history rows; its count decides whether clearing is offered. */
    Cursor history;
    private Button clearButton;
    /**
     * From the "disable_new_window" extra, false when absent; true leaves the new-window entry off
     * the menu.
     */
    private boolean disableNewWindow;
    /**
     * Held in a field so onDestroy removes the same instance onCreate added; the same holds for
     * iconListener.
     */
    private final SimpleListener observer = new HistoryChangeNotifier(this);
    private final HistoryIconListener iconListener = new HistoryIconListener(this);

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.history);
        Intent intent = getIntent();
        isPicking = "pick".equals(intent.getStringExtra("pick"));
        disableNewWindow = intent.getBooleanExtra("disable_new_window", false);

        history = BookmarkHistory.getRecentUrls();
        // Today's visits form the first group, earlier ones are split by day in the adapter.
        String[] today = {String.valueOf(new DateSorter(this).getBoundary(0))};
        SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(this).getReadableDatabase();
        // Both queries keep rows whose bookmark column has its lowest bit set; the >= and < tests
        // put each row with a date in exactly one cursor, newest first.
        adapter = new HistoryChildAdapter(this, this,
                db.query("urls", BookmarkHistory.urlColumns, "bookmark&1 AND date>=?", today, "date DESC"),
                db.query("urls", BookmarkHistory.urlColumns, "bookmark&1 AND date<?", today, "date DESC"));

        listView = (ExpandableListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new HistoryChildClickListener(this));
        // No long-press menu while picking.
        if (!isPicking) {
            listView.setOnItemLongClickListener(new HistoryLongClickListener(this));
            listView.setOnCreateContextMenuListener(this);
        }
        // Expansion is posted so it runs after onCreate returns, and only when a group exists.
        if (adapter.getGroupCount() > 0) {
            listView.post(new ExpandFirstGroupTask(this, listView));
        }

        clearButton = (Button) findViewById(R.id.clear_history);
        clearButton.setOnClickListener(new ClearHistoryClickListener(this));
        View back = findViewById(R.id.back);
        View cancel = findViewById(R.id.cancel);
        // Back and cancel close the same way; the visibility lines below show only one of them.
        back.setOnClickListener(new HistoryCloseClickListener(this));
        cancel.setOnClickListener(new HistoryCloseClickListener(this));
        clearButton.setVisibility(isPicking ? View.GONE : View.VISIBLE);
        back.setVisibility(isPicking ? View.GONE : View.VISIBLE);
        cancel.setVisibility(isPicking ? View.VISIBLE : View.GONE);
        // Must follow the clearButton lookup, which updateHistory dereferences.
        updateHistory(history);

        SyncBookmarkActivity.addListener(observer);
        BookmarkHistoryActivity.getIconCache().addListener(iconListener);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the cursors close, so no sync or icon callback reaches this
        // activity afterwards.
        SyncBookmarkActivity.removeListener(observer);
        BookmarkHistoryActivity.getIconCache().removeListener(iconListener);
        adapter.close();
        CursorUtils.close(history);
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // Other row views get no menu and leave selectedUrl unchanged.
        if (info.targetView instanceof HistoryItemView) {
            selectedUrl = ((HistoryItemView) info.targetView).getUrl();
            // The packed position is split into group and child so the remove entry is built with
            // that row's group and child.
            int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
            popupMenu = new QuickActionSlider(this);
            if (!disableNewWindow) {
                popupMenu.addItem(R.drawable.qa_ic_newwindow, R.string.open_in_new_window, new OpenInNewWindowClickListener(this));
            }
            popupMenu.addItem(R.drawable.qa_ic_share, R.string.contextmenu_sharelink, new ShareLinkClickListener(this));
            popupMenu.addItem(R.drawable.qa_ic_copy, R.string.contextmenu_copylink, new CopyLinkClickListener(this));
            popupMenu.addItem(R.drawable.qa_ic_delete, R.string.remove, new RemoveHistoryClickListener(this, group, child));
            popupMenu.show(longClickedView != null ? longClickedView : info.targetView);
        }
    }

    /** Enables clearing only while there is history. */
    final void updateHistory(Cursor cursor) {
        // A null cursor also disables the button.
        clearButton.setEnabled(cursor != null && cursor.getCount() > 0);
    }

    /**
     * The old cursor is closed before a fresh query replaces it, then the button and the list are
     * refreshed from the cleared data.
     */
    final void clearHistory() {
        BookmarkHistory.clearHistory();
        CursorUtils.close(history);
        history = BookmarkHistory.getRecentUrls();
        updateHistory(history);
        adapter.refreshData();
    }

    final void copyLink(String url) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
        // getSystemService may return null; the copy is then skipped.
        if (clipboard != null) {
            clipboard.setText(url);
        }
    }

    /** The URL travels as the intent's action, as BrowserActivity expects for request 1. */
    final void openUrl(String url, boolean newWindow) {
        Intent intent = new Intent().setAction(url);
        // A new window is asked for with the "new_window" extra; finish then closes this tab.
        if (newWindow) {
            Bundle extras = new Bundle();
            extras.putBoolean("new_window", true);
            intent.putExtras(extras);
        }
        BookmarksActivity.deliverResult(this, Activity.RESULT_OK, intent);
        finish();
    }

    /** Hands title and url back to the quick-access slot picker. */
    final void pickHistoryItem(String title, String url) {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("url", url);
        // Unlike openUrl, the intent carries no action, only the title and url extras.
        BookmarksActivity.deliverResult(this, Activity.RESULT_OK, new Intent().putExtras(extras));
        finish();
    }

    public final void dismissPopupMenu() {
        if (popupMenu != null) popupMenu.dismiss();
    }
}
