/*
 * Robolectric tests of bookmarks, folders, the reading list, browsing history and picking
 * bookmarks or history entries for dashboard slots, plus static helpers that DashboardTest reuses.
 * A running browser activity is built before each test; flows go from the browser's menu or
 * buttons to a screen started for a result, which the test starts itself from the recorded intent,
 * usually after unwrapping the tab host's content through tab. Views are driven by clicks, list
 * item clicks and popup captions, and outcomes are read back from the browser's database with
 * direct SQL queries on the urls and folder tables. Work the app does on its own threads is waited
 * for with await, which polls while also running the main looper.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.DateSorter;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.view.ViewGroup;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.Bookmarks;
import com.pelvolor.browsercommon.ui.BrowserToolBar;
import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.ui.HistoryItemView;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.ui.TabEntry;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /**
     * Under this runner the application is the test app class, which resets shared static state
     * for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ENBrowserActivity> controller;
    private ENBrowserActivity browser;

    @Before
    public void setUp() {
        // Each test starts from a browser activity that has been created, started, resumed and
        // made visible.
        controller = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        browser = controller.get();
        // Runs the main-thread work the start-up posted, so menus and tabs are ready.
        idle();
    }

    @After
    public void tearDown() {
        // Tears the activity down through the same lifecycle steps a real one goes through.
        controller.pause().stop().destroy();
    }

    public static void idle() {
        // Runs only what is due on the main looper now; posts delayed into the future stay queued.
        ShadowLooper.idleMainLooper();
    }

    /** Work on the app's own threads (history, saves, delayed refreshes) is waited for, at most 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 2000 rounds of 10 ms sleep plus 10 ms of main-looper time, about 20 s, ending
        // early once the condition holds.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Fails the test when the condition still does not hold at the end of the wait.
        assertTrue(done.getAsBoolean());
    }

    /** Loads url in the current tab and plays the engine's callbacks, so the visit is recorded. */
    void visit(String url, String title) throws InterruptedException {
        browser.loadUrl(url, -2);
        // The current tab is taken to be a WebViewTab; its WebView receives the load.
        WebView web = ((WebViewTab) TabControl.getInstance().getCurrentTab()).webView;
        // Robolectric's WebView loads nothing itself, so the clients' callbacks are called by hand
        // in the order of a real load: start, title, history update, finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // History is written on the app's own thread, so the visit is waited for before returning.
        await(() -> history(url));
    }

    public static boolean history(String url) {
        // Column 1 of the recent-urls cursor holds the url compared here.
        Cursor c = BookmarkHistory.getRecentUrls();
        try {
            while (c.moveToNext()) if (url.equals(c.getString(1))) return true;
            return false;
        } finally {
            // The finally block closes the cursor on both the true and false return.
            c.close();
        }
    }

    public static int parentOf(String url) {
        // The bookmark&2 term keeps only rows whose bookmark value has bit 2 set; visit rows
        // written by insertVisit carry 1 and never match.
        Cursor c = BrowserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("urls", new String[]{"parent"}, "url=? AND bookmark&2", new String[]{url});
        try {
            // A missing bookmark gives -100 rather than -1, so it cannot equal folderId's -1 for a
            // missing folder and pass a comparison by accident.
            return c.moveToFirst() ? c.getInt(0) : -100;
        } finally {
            c.close();
        }
    }

    /** Taps an entry of the browser's main menu. */
    void menu(String item) {
        // item names a view field of the toolbar, such as addBookmarkItem, read by reflection once
        // the menu is shown.
        BrowserToolBar bar = BrowserToolBar.getInstance();
        bar.showMenu(true);
        ((View) ReflectionHelpers.getField(bar, item)).performClick();
        idle();
    }

    ShadowActivity.IntentForResult started() {
        // Each call takes the next recorded start-for-result, so two calls in a row return two
        // different starts.
        return shadowOf(browser).getNextStartedActivityForResult();
    }

    public static <T extends Activity> T start(Class<T> c, Intent intent) {
        // The screen is taken through create to resume and pending main-thread work is run before
        // the test touches it.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    public static AlertDialog dialog() {
        // Returns the most recent dialog shown by any activity, so callers use it right after the
        // step that opened it.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static void ok() {
        // Taps the positive button of that latest dialog.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void addBookmarkForThePageInAFolderThenEditIt() throws Exception {
        // Folder News is created under parent 0 before the page is visited.
        Bookmarks.addFolder(app, "News", 0);
        visit("http://www.example.com/a", "Page A");
        menu("addBookmarkItem");
        ShadowActivity.IntentForResult add = started();
        // Adding a bookmark from the menu starts the editor with request code 2, prefilled with
        // the page's address.
        assertEquals(2, add.requestCode);
        AddBookmarkActivity editor = start(AddBookmarkActivity.class, add.intent);
        assertEquals("http://www.example.com/a", ((EditText) editor.findViewById(R.id.address)).getText().toString());
        ((EditText) editor.findViewById(R.id.title)).setText("Page A");
        click(editor.findViewById(R.id.select));
        ListView folders = (ListView) dialog().findViewById(R.id.select_folder_list_view);
        int news = 0;
        while (!"News".equals(((BookmarkEditInfo) editor.folderChoices.get(news)).url)) news++;
        shadowOf(folders).performItemClick(news);
        ok();
        click(editor.findViewById(R.id.btn_right));
        // The save happens off the main thread, so the stored bookmark is waited for.
        await(() -> BookmarkHistory.hasBookmark("http://www.example.com/a"));
        assertTrue(editor.isFinishing());
        // The chosen folder is stored as the bookmark's parent.
        assertEquals(folderId("News"), parentOf("http://www.example.com/a"));

        // The second add is made on the same current page but with a new address.
        menu("addBookmarkItem");
        editor = start(AddBookmarkActivity.class, started().intent);
        ((EditText) editor.findViewById(R.id.title)).setText("Page B");
        ((EditText) editor.findViewById(R.id.address)).setText("http://www.example.com/b");
        click(editor.findViewById(R.id.btn_right));
        await(() -> BookmarkHistory.hasBookmark("http://www.example.com/b"));
        // The save replaces the page's bookmark rather than adding one: a is no longer bookmarked
        // while b carries the new title.
        assertFalse(BookmarkHistory.hasBookmark("http://www.example.com/a"));
        assertEquals("Page B", titleOf("http://www.example.com/b"));
    }

    public static String titleOf(String url) {
        Cursor c = BrowserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("urls", new String[]{"title"}, "url=? AND bookmark&2", new String[]{url});
        try {
            // null when no bookmark row has this url.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Opens the tab host the way the browser just asked for and returns one tab's intent. */
    public static Intent tab(Intent host, String tag) {
        // Starts the tab host the browser asked for, finds the tab with this tag and returns the
        // intent it would show; the caller starts that intent as its own activity.
        BookmarkHistoryActivity a = start(BookmarkHistoryActivity.class, host);
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(a.getTabHost())).getSpecByTag(tag);
        return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
    }

    public static int row(BookmarksActivity list, String title) {
        // Linear scan of the list's items by title; the first match wins and -1 means absent.
        for (int i = 0; i < list.items.size(); i++) {
            if (title.equals(((TabEntry) list.items.get(i)).getTitle())) return i;
        }
        return -1;
    }

    public static void tap(BookmarksActivity list, String title) {
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        int pos = row(list, title);
        // The row is laid out first so a real child view is passed; the id argument is set to the
        // position too.
        lv.performItemClick(child(lv, pos), pos, pos);
        idle();
    }

    public static void longPress(BookmarksActivity list, String title) {
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        int pos = row(list, title);
        // Calls the long-click listener directly, as DashboardTest does for the grid.
        lv.getOnItemLongClickListener().onItemLongClick(lv, child(lv, pos), pos, pos);
        idle();
    }

    /** Taps the entry with this caption in the popup menu that showed last. */
    public static void choose(int caption) {
        // The popup is found through the application's shadow, so it does not matter which
        // activity opened it.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = text(p.getContentView(), RuntimeEnvironment.getApplication().getString(caption));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    public static View text(View v, String s) {
        // Depth-first search in child order; the first text view with exactly this text is
        // returned, null when none matches.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = text(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Hands what a screen returned back to the browser, as the system would. */
    void back(ShadowActivity.IntentForResult r, Activity screen) {
        // Unlike the dashboard's version, this one first requires the screen to have finished.
        assertTrue(screen.isFinishing());
        shadowOf(browser).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    public static String loaded() {
        // Reports the url last loaded into the current tab's WebView.
        return shadowOf(((WebViewTab) TabControl.getInstance().getCurrentTab()).webView).getLastLoadedUrl();
    }

    public static int folderId(String name) {
        Cursor c = BrowserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("folder", new String[]{"folderid"}, "name=?", new String[]{name});
        try {
            // -1 when no folder has this name.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void browseFoldersOpenBookmarksAlsoInANewWindow() throws Exception {
        Bookmarks.addFolder(app, "News", 0);
        // A bookmark is placed inside News directly through the data layer.
        BookmarkHistory.addBookmarkToParent(null, "http://www.example.com/n", "In News", folderId("News"));
        menu("bookmarkHistoryItem");
        ShadowActivity.IntentForResult r = started();
        BookmarksActivity list = start(BookmarksActivity.class, tab(r.intent, "bookmark"));
        // The root list shows the seeded Wikipedia bookmark.
        assertTrue(row(list, "Wikipedia") >= 0);
        tap(list, "News");
        // Tapping News opens the folder, and the root's entries leave the list.
        assertEquals(-1, row(list, "Wikipedia"));
        tap(list, "In News");
        // Tapping a bookmark finishes the list with a result, which the browser turns into a page
        // load.
        back(r, list);
        assertEquals("http://www.example.com/n", loaded());

        // Tab count is read before opening in a new window so exactly one more tab is expected.
        int tabs = TabControl.getInstance().getChildCount();
        menu("bookmarkHistoryItem");
        r = started();
        list = start(BookmarksActivity.class, tab(r.intent, "bookmark"));
        longPress(list, "Wikipedia");
        choose(R.string.open_in_new_window);
        back(r, list);
        assertEquals(tabs + 1, TabControl.getInstance().getChildCount());
        assertEquals("https://www.wikipedia.org/", loaded());
    }

    @Test
    public void editingABookmarkInAFolderKeepsItsFolder() throws Exception {
        Bookmarks.addFolder(app, "Drinks", 0);
        BookmarkHistory.addBookmarkToParent(null, "http://www.example.com/tea", "Green tea", folderId("Drinks"));
        menu("bookmarkHistoryItem");
        BookmarksActivity list = start(BookmarksActivity.class, tab(started().intent, "bookmark"));
        tap(list, "Drinks");
        longPress(list, "Green tea");
        choose(R.string.edit);
        // The editor is started with a plain start, not for a result, so it is read from the
        // list's started activities.
        AddBookmarkActivity editor = start(AddBookmarkActivity.class, shadowOf(list).getNextStartedActivity());
        // The folder field shows the bookmark's current folder by name.
        assertEquals("Drinks", ((EditText) editor.findViewById(R.id.folder_path)).getText().toString());
        ((EditText) editor.findViewById(R.id.title)).setText("Sencha");
        click(editor.findViewById(R.id.btn_right));
        await(() -> "Sencha".equals(titleOf("http://www.example.com/tea")));
        // Renaming keeps the bookmark's parent folder.
        assertEquals(folderId("Drinks"), parentOf("http://www.example.com/tea"));
    }

    @Test
    public void shareDeleteAndPutABookmarkOnTheHomeScreen() {
        menu("bookmarkHistoryItem");
        BookmarksActivity list = start(BookmarksActivity.class, tab(started().intent, "bookmark"));
        longPress(list, "Wikipedia");
        choose(R.string.contextmenu_sharelink);
        // Sharing starts a chooser whose wrapped intent carries the bookmark's url as text.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.wikipedia.org/", share.getStringExtra(Intent.EXTRA_TEXT));

        longPress(list, "Wikipedia");
        choose(R.string.bookmark_add_shortcut);
        // The shortcut is sent as a broadcast; the last one recorded is the newest.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Wikipedia", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(Uri.parse("https://www.wikipedia.org/"),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getData());

        longPress(list, "Wikipedia");
        choose(R.string.remove);
        // Removal asks for confirmation first; after accepting, the bookmark leaves both the
        // database and the list.
        ok();
        assertFalse(BookmarkHistory.hasBookmark("https://www.wikipedia.org/"));
        assertEquals(-1, row(list, "Wikipedia"));
    }

    @Test
    public void readTheReadingList() {
        // The bookmark is stored with parent 1, and the test expects it inside the Reading list
        // folder.
        BookmarkHistory.addBookmarkToParent(null, "http://www.example.com/later", "Read later", 1);
        menu("bookmarkHistoryItem");
        ShadowActivity.IntentForResult r = started();
        BookmarksActivity list = start(BookmarksActivity.class, tab(r.intent, "bookmark"));
        tap(list, "Reading list");
        assertTrue(row(list, "Read later") >= 0);
        // The second footer button, used at the root to add a folder, is disabled inside the
        // reading list.
        assertFalse(((FooterBar) list.findViewById(R.id.footer_bar)).getSecondButton().isEnabled());
        tap(list, "Read later");
        back(r, list);
        assertEquals("http://www.example.com/later", loaded());
    }

    @Test
    public void addRenameAndDeleteFoldersWithTheirContents() {
        menu("bookmarkHistoryItem");
        BookmarksActivity list = start(BookmarksActivity.class, tab(started().intent, "bookmark"));
        // The second footer button opens the new-folder dialog whose text field the list exposes.
        click(((FooterBar) list.findViewById(R.id.footer_bar)).getSecondButton());
        list.folderNameEdit.setText("Work");
        ok();
        assertTrue(row(list, "Work") >= 0);
        // The bookmark put inside Work is used to check that deleting the folder removes its
        // contents.
        BookmarkHistory.addBookmarkToParent(null, "http://www.example.com/w", "Inside", folderId("Work"));

        longPress(list, "Work");
        choose(R.string.edit);
        // Renaming reuses the same dialog and edit field.
        list.folderNameEdit.setText("Job");
        ok();
        assertEquals(-1, row(list, "Work"));
        assertTrue(row(list, "Job") >= 0);

        longPress(list, "Job");
        choose(R.string.remove);
        ok();
        assertEquals(-1, row(list, "Job"));
        // Deleting the folder removes its folder row and the bookmark that was inside it.
        assertEquals(-1, folderId("Job"));
        assertFalse(BookmarkHistory.hasBookmark("http://www.example.com/w"));
    }

    /** Lays the list out and returns the row view at the adapter (flat) position. */
    public static View child(AbsListView lv, int flat) {
        // Measure specs of 0 are unspecified, and the 480 by 3000 layout is tall enough for these
        // lists to create every row as a child.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 3000);
        // Flat position minus first visible gives the child index; at the top of the list flat 3
        // is child 3.
        return lv.getChildAt(flat - lv.getFirstVisiblePosition());
    }

    public static int flat(HistoryActivity h, String url) {
        // Expandable list positions count group headers as well as entries; only history item rows
        // are compared by url.
        ExpandableListView lv = h.listView;
        for (int i = 0; i < lv.getCount(); i++) {
            View v = child(lv, i);
            if (v instanceof HistoryItemView && url.equals(((HistoryItemView) v).getUrl())) return i;
        }
        return -1;
    }

    public static void insertVisit(String url, long date) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", url);
        v.put("visits", 1);
        v.put("date", date);
        v.put("bookmark", 1);
        // Written straight to the urls table with the given date, so a visit from any day can be
        // made without loading a page.
        BrowserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("urls", null, v);
    }

    @Test
    public void visitsShowInHistoryByDayAndOpen() throws Exception {
        visit("http://www.example.com/today", "Today");
        // A visit three days old lands in a different day group from today's.
        insertVisit("http://www.example.com/old", System.currentTimeMillis() - 3 * 86400000L);
        click(browser.findViewById(R.id.btn_history));
        ShadowActivity.IntentForResult r = started();
        HistoryActivity h = start(HistoryActivity.class, tab(r.intent, "history"));
        ExpandableListAdapter groups = h.listView.getExpandableListAdapter();
        // Expected labels come from a DateSorter built here: index 0 for today's group, index 2
        // for the three-day-old one.
        assertEquals(2, groups.getGroupCount());
        DateSorter days = new DateSorter(app);
        assertEquals(days.getLabel(0), groups.getGroup(0));
        assertEquals(days.getLabel(2), groups.getGroup(1));
        // The newest group is shown expanded, so today's row is reachable without expanding it.
        assertTrue(h.listView.isGroupExpanded(0));
        int pos = flat(h, "http://www.example.com/today");
        // Clicking the row finishes the history screen with the url, which back hands to the
        // browser to load.
        h.listView.performItemClick(child(h.listView, pos), pos, 0);
        back(r, h);
        assertEquals("http://www.example.com/today", loaded());
    }

    @Test
    public void starRemoveAndClearHistory() throws Exception {
        visit("http://www.example.com/a", "A");
        visit("http://www.example.com/b", "B");
        // Opening bookmarks with true leads to a tab host that has a history tab.
        browser.openBookmarks(true);
        HistoryActivity h = start(HistoryActivity.class, tab(started().intent, "history"));
        ((HistoryItemView) child(h.listView, flat(h, "http://www.example.com/a"))).starButton.performClick();
        assertTrue(BookmarkHistory.hasBookmark("http://www.example.com/a"));

        // A long click on the row opens the popup whose Remove entry deletes that visit.
        child(h.listView, flat(h, "http://www.example.com/b")).performLongClick();
        choose(R.string.remove);
        assertFalse(history("http://www.example.com/b"));
        assertEquals(-1, flat(h, "http://www.example.com/b"));

        click(h.findViewById(R.id.clear_history));
        assertFalse(history("http://www.example.com/a"));
        // Clearing history keeps the bookmark made from it, empties the groups and disables the
        // clear button.
        assertTrue(BookmarkHistory.hasBookmark("http://www.example.com/a"));
        assertEquals(0, h.listView.getExpandableListAdapter().getGroupCount());
        assertFalse(h.findViewById(R.id.clear_history).isEnabled());
    }

    /** Slot position's url in the dashboard grid (urllinks type 1001). */
    public static String slot(int position) {
        // Reads the stored links of type 1001 and returns the url at this slot position, null when
        // the slot is empty.
        for (Object o : QuickAccessManager.loadLinksByType(RuntimeEnvironment.getApplication(), 1001)) {
            QuickAccessItem item = (QuickAccessItem) o;
            if (item.position == position) return item.url;
        }
        return null;
    }

    /** Taps the empty quick-access slot and picks from the bookmarks or the history tab. */
    ShadowActivity.IntentForResult pickForSlot(int position, String tag) {
        // Empties the slot and reloads the grid so tapping it offers the pick choices.
        QuickAccessManager.clearLinkAt(browser, position);
        QuickAccessAdapter.needsLoad = true;
        QuickAccessAdapter.getInstance().loadItems();
        idle();
        GridView grid = (GridView) browser.findViewById(R.id.userdefined_bookmark_container);
        grid.performItemClick(child(grid, position), position, position);
        idle();
        choose(R.string.dashboard_select_bookmark);
        ShadowActivity.IntentForResult r = started();
        // Choosing to pick a bookmark starts the picker with request code 7.
        assertEquals(7, r.requestCode);
        return r;
    }

    @Test
    public void pickABookmarkOrAHistoryEntryForAnEmptySlot() throws Exception {
        BookmarkHistory.addBookmarkToParent(null, "http://www.example.com/p", "Picked", 0);
        // Slot 7 is filled from the bookmarks tab, then slot 6 from the history tab after a visit.
        ShadowActivity.IntentForResult r = pickForSlot(7, "bookmark");
        BookmarksActivity list = start(BookmarksActivity.class, tab(r.intent, "bookmark"));
        tap(list, "Picked");
        back(r, list);
        assertEquals("http://www.example.com/p", slot(7));

        visit("http://www.example.com/h", "Visited");
        r = pickForSlot(6, "history");
        HistoryActivity h = start(HistoryActivity.class, tab(r.intent, "history"));
        int pos = flat(h, "http://www.example.com/h");
        h.listView.performItemClick(child(h.listView, pos), pos, 0);
        back(r, h);
        assertEquals("http://www.example.com/h", slot(6));
    }

    @Test
    public void folderNamesMustBeValidAndNewInTheirFolder() {
        menu("bookmarkHistoryItem");
        BookmarksActivity list = start(BookmarksActivity.class, tab(started().intent, "bookmark"));
        click(((FooterBar) list.findViewById(R.id.footer_bar)).getSecondButton());
        list.folderNameEdit.setText("a/b");
        // A name with a slash disables the dialog's positive button.
        assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Reading list already exists at the root, so the duplicate is refused with a toast and
        // the count of such folders stays 1.
        list.folderNameEdit.setText("Reading list");
        ok();
        assertEquals(app.getString(R.string.fm_errmsg_addfolder_repeat), ShadowToast.getTextOfLatestToast());
        Cursor c = BrowserDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("select count(*) from folder where name=?", new String[]{"Reading list"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void aBookmarkNeedsATitleAndAUsableAddress() {
        // The editor is started directly with an ftp address and an empty title.
        AddBookmarkActivity editor = start(AddBookmarkActivity.class,
                new Intent(app, AddBookmarkActivity.class).putExtra("url", "ftp://www.example.com/f").putExtra("title", ""));
        click(editor.findViewById(R.id.btn_right));
        // An empty title is refused first, before the address is checked.
        assertEquals(app.getString(R.string.bookmark_needs_title), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.title)).setText("F");
        click(editor.findViewById(R.id.btn_right));
        // With a title set, the ftp address is refused and the editor stays open.
        assertEquals(app.getString(R.string.bookmark_cannot_save_url), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
