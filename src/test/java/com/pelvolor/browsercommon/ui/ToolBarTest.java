/*
 * Drives the browser's toolbar, main menu, mode prompts, night-mode dialog, window manager, tab
 * strip and URL bar through Robolectric, and checks the intents they start, the settings they
 * change and the WebView settings they apply. Each test gets a fresh activity from start(), with a
 * local stub API server the client is pointed at and AsyncTask work run inline, and stop() takes
 * down the activity and then the server. The toolbar under test is the BrowserToolBar singleton,
 * read only after setup and a looper drain so its fields belong to this activity. The helpers pair
 * each click or page load with a drain so posted work has run before the next assertion.
 */
package com.pelvolor.browsercommon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BookmarkHistoryActivity;
import com.pelvolor.browsercommon.BookmarksTest;
import com.pelvolor.browsercommon.DownloadFileActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TitleView;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.widget.QuickActionItem;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.settings.SettingsActivity;
import com.pelvolor.stub.ApiStubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ToolBarTest {
    /**
     * Stub HTTP server started per test and stopped in stop() after the activity is destroyed.
     */
    private ApiStubServer server;
    /**
     * Kept so stop() can take the activity through pause, stop and destroy.
     */
    private ActivityController<ENBrowserActivity> controller;
    private ENBrowserActivity activity;
    /**
     * Read from the singleton only after setup and an idle pass, so it refers to the current
     * activity's views.
     */
    private BrowserToolBar bar;

    @Before
    public void start() throws Exception {
        // The stub is started and the client pointed at it before the activity is built, so
        // requests made during setup reach the stub.
        server = ApiStubServer.start();
        server.pointClient();
        // Runs each AsyncTask body inline on the calling thread, so background work ends within
        // the click or load that started it; windowManagerSwitchesAndClosesPageTabs swaps in the
        // real thread pool instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // startApp runs once per process: bind the settings to this test's application.
        com.pelvolor.browser.settings.BrowserSettings.getInstance(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        activity = controller.get();
        // Drains work the activity posted during setup before the toolbar singleton is read.
        idle();
        bar = BrowserToolBar.getInstance();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void idle() {
        // Runs the tasks due now on the paused main looper; delayed tasks not yet due stay queued.
        ShadowLooper.idleMainLooper();
    }

    private com.pelvolor.browsercommon.TabView tab() {
        // Asks TabControl each time, so assertions follow tab switches and closes.
        return TabControl.getInstance().getCurrentTab();
    }

    private void openPage(String url) {
        // The looper drain after the load lets work posted by it run before the caller asserts.
        activity.loadUrl(url, -2);
        idle();
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    private Intent nextStarted() {
        // Pops the next intent the activity started; each call consumes one, so calls must follow
        // the clicks in the same order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Asserts the latest dialog is showing, ticks the given don't-ask-again box and presses the
     * positive button; the caller passes the toolbar box that matches the prompt just opened.
     */
    private AlertDialog confirm(CheckBox dontAskAgain) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
        dontAskAgain.setChecked(true);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        return d;
    }

    @Test
    public void toolbarButtons() {
        // After a page load the tab's view type is 1; back turns it to 0, forward to 1 again and
        // home to 0.
        openPage("http://localhost/a");
        assertEquals(1, tab().getViewType());
        assertTrue(bar.findViewById(R.id.imgbtn_back).isEnabled());
        click(bar.findViewById(R.id.imgbtn_back));
        assertEquals(0, tab().getViewType());
        click(bar.findViewById(R.id.imgbtn_go));
        assertEquals(1, tab().getViewType());
        click(bar.findViewById(R.id.imgbtn_gohome));
        assertEquals(0, tab().getViewType());
        // Opening the window manager and then the main menu checks that showing the menu hides the
        // window manager.
        click(bar.windowManagerButton);
        assertTrue(bar.isWindowManagerShowing());
        click(bar.menuButton);
        assertTrue(bar.isMainMenuShowing());
        assertFalse(bar.isWindowManagerShowing());
    }

    @Test
    public void mainMenuPageOne() {
        openPage("http://localhost/a");
        // Each item click below starts one activity, and its intent is popped right after, so the
        // pops stay in step.
        bar.showMenu(true);
        click(bar.bookmarkHistoryItem);
        assertEquals(BookmarkHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(bar.addBookmarkItem);
        // The add-bookmark intent carries the current page URL as its url extra.
        assertEquals("http://localhost/a", nextStarted().getStringExtra("url"));
        click(bar.shareItem);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        click(bar.downloadItem);
        assertEquals(DownloadFileActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Full screen is a toggle: the second click restores the normal mode.
        click(bar.fullScreenItem);
        assertTrue(activity.isFullScreenMode());
        click(bar.fullScreenItem);
        assertFalse(activity.isFullScreenMode());
    }

    @Test
    public void modesAskOnceAndReachSettingsAndTabs() {
        openPage("http://example.com/a");
        // The tab's WebView settings are held so each mode's effect on them can be checked
        // directly.
        WebView web = (WebView) tab().getContentView();
        WebSettings ws = web.getSettings();
        BrowserSettings s = BrowserSettings.getInstance();
        bar.showMenu(true);

        // The first low-carbon toggle prompts; confirming with the box ticked turns the mode on,
        // records the prompt as answered and stops automatic image loading.
        click(bar.lowCarbonItem);
        confirm(bar.lowCarbonBox);
        assertTrue(s.isLowCarbonMode() && s.isOpenLowCarbonDialog());
        assertFalse(ws.getLoadsImagesAutomatically());
        // Toggling off turns image loading back on.
        click(bar.lowCarbonItem);
        assertFalse(s.isLowCarbonMode());
        assertTrue(ws.getLoadsImagesAutomatically());
        // The latest dialog is kept so the next toggle-on can be shown to open no new prompt,
        // since the box was ticked.
        AlertDialog last = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(bar.lowCarbonItem);
        assertTrue(s.isLowCarbonMode());
        assertSame(last, ShadowAlertDialog.getLatestDialog());

        // Private mode, once confirmed, stops form data saving and puts the WebView in
        // LOAD_NO_CACHE.
        click(bar.privacyItem);
        confirm(bar.privacyBox);
        assertTrue(s.isPrivateMode());
        assertFalse(ws.getSaveFormData());
        assertEquals(WebSettings.LOAD_NO_CACHE, ws.getCacheMode());

        // Entering mobile mode reloads the page through a URL ending in "=" plus the original URL;
        // leaving it shows a separate prompt with its own box.
        click(bar.mobileModeItem);
        confirm(bar.openMobileModeBox);
        assertTrue(s.isMobileMode() && s.isOpenMobileModeDialog());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("=http://example.com/a"));
        click(bar.mobileModeItem);
        confirm(bar.exitMobileModeBox);
        assertFalse(s.isMobileMode());
        assertTrue(s.isExitMobileModeDialog());

        click(bar.settingsItem);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOnAModePromptLetsItAskAgain() {
        // Dismissing the mobile-mode prompt with back, without ticking its box, must leave the
        // prompt active, so the next click opens a new dialog.
        bar.showMenu(true);
        click(bar.mobileModeItem);
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        first.onBackPressed();
        idle();
        assertFalse(first.isShowing());
        click(bar.mobileModeItem);
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void nightModeDialog() {
        // Starts from automatic brightness so both the switch to manual and the restore on cancel
        // can be seen.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        bar.showMenu(true);
        click(bar.nightModeItem);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CheckBox box = d.findViewById(android.R.id.checkbox);
        SeekBar slider = d.findViewById(R.id.seekbar);
        // Ticking the box shows the slider and sets the system brightness mode to manual at once,
        // before any button is pressed.
        box.setChecked(true);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
                activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // Progress 128 sets the window brightness to 128/255, about 0.502, checked within 0.01.
        slider.setProgress(128);
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        // The positive button saves night mode and the slider value 128.
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(BrowserSettings.getInstance().isNightMode());
        assertEquals(128, BrowserSettings.getInstance().getBrightness());

        // Reopening, unticking and pressing the negative button puts the system brightness mode
        // back to automatic.
        click(bar.nightModeItem);
        d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) d.findViewById(android.R.id.checkbox)).setChecked(false);
        click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void windowManagerSwitchesClosesAndAddsTabs() {
        TabControl tc = TabControl.getInstance();
        click(bar.windowManagerButton);
        GridView grid = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid);
        ThumbnailAdapter adapter = (ThumbnailAdapter) grid.getAdapter();
        // The adapter has one entry more than there are tabs; the last entry is the add-tab cell.
        assertEquals(tc.getChildCount() + 1, adapter.getCount());
        // The add-tab cell is built straight from the adapter, not taken from the grid's children;
        // clicking its frame adds a second tab and makes it current at index 1.
        View addTab = adapter.getView(adapter.getCount() - 1, null, grid);
        click(addTab.findViewById(R.id.wm_ic_framelayout));
        assertEquals(2, tc.getChildCount());
        assertEquals(1, tc.getCurrentIndex());

        // Runs UI tasks including delayed ones not yet due, so that after reopening the manager
        // adapter.thumbs[1] is filled.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        click(bar.windowManagerButton);
        assertNotNull(adapter.thumbs[1]);
        // Tapping the first thumbnail switches to tab 0, and the close button on the second cell
        // leaves one tab.
        click(adapter.getView(0, null, grid).findViewById(R.id.iv_thumb));
        assertEquals(0, tc.getCurrentIndex());
        click(adapter.getView(1, null, grid).findViewById(R.id.ib_close));
        assertEquals(1, tc.getChildCount());
    }

    /** Opens the window manager and waits for its thumbnails, taken off the main thread as on a device. */
    private GridView showWindowManager() throws InterruptedException {
        click(bar.windowManagerButton);
        GridView grid = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid);
        // Waits until the adapter's loadTask field is null before returning the grid.
        BookmarksTest.await(() -> ((ThumbnailAdapter) grid.getAdapter()).loadTask == null);
        return grid;
    }

    @Test
    public void windowManagerSwitchesAndClosesPageTabs() throws Exception {
        // Puts AsyncTask work on the real thread pool for this test, so thumbnails load off the
        // main thread and showWindowManager has to wait for them.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TabControl tc = TabControl.getInstance();
        openPage("http://localhost/a");
        // Adds a second tab from the title bar and loads a page in it, so both tabs hold pages.
        click(TitleView.getInstance().findViewById(R.id.ImageButtonAddNewTab));
        openPage("http://localhost/b");
        GridView grid = showWindowManager();
        // Reads the grid's laid-out children and checks that each of the two cells has a thumbnail
        // drawable and its tab's title.
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            assertNotNull(((ImageView) cell.findViewById(R.id.iv_thumb)).getDrawable());
            assertEquals(tc.getTab(i).getTitle(), ((TextView) cell.findViewById(R.id.tv_label)).getText().toString());
        }
        click(grid.getChildAt(0).findViewById(R.id.iv_thumb));
        assertEquals(0, tc.getCurrentIndex());
        // The manager is opened and waited for again before its grid is used a second time.
        grid = showWindowManager();
        click(grid.getChildAt(1).findViewById(R.id.ib_close));
        assertEquals(1, tc.getChildCount());
    }

    @Test
    public void tabStripSwitchesAndCloses() {
        TabControl tc = TabControl.getInstance();
        click(TitleView.getInstance().findViewById(R.id.ImageButtonAddNewTab));
        assertEquals(1, tc.getCurrentIndex());
        // The strip is the first child of the title bar's tab scroll view; in each strip child,
        // index 0 selects the tab and index 1 closes it.
        TabSwitcher strip = (TabSwitcher) ((ViewGroup) TitleView.getInstance().findViewById(R.id.TabScrollView)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        click(((ViewGroup) strip.getChildAt(0)).getChildAt(0));
        assertEquals(0, tc.getCurrentIndex());
        assertEquals(0, strip.getCurrentIndex());
        click(((ViewGroup) strip.getChildAt(0)).getChildAt(1));
        assertEquals(1, tc.getChildCount());
        assertEquals(1, strip.getChildCount());
    }

    private UrlBar startEditing() {
        UrlBar url = activity.findViewById(R.id.UrlBar);
        long t = SystemClock.uptimeMillis();
        // A touch down on the input is what puts the URL bar into editing mode.
        url.urlInput.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(url.isEditing());
        return url;
    }

    @Test
    public void urlBarSuggestionsClearCancelAndEnter() {
        // One recorded visit makes the empty query's cursor hold exactly one row.
        BookmarkHistory.recordVisit("http://localhost/visited");
        UrlBar url = startEditing();
        SuggestionAdapter adapter = (SuggestionAdapter) url.urlInput.getAdapter();
        // Calls the query directly instead of through the filter; the empty string returns the
        // single visited URL, and "visited" is expected to return two rows.
        Cursor mostVisited = adapter.runQueryOnBackgroundThread("");
        assertTrue(mostVisited.moveToFirst());
        assertEquals(1, mostVisited.getCount());
        assertEquals("http://localhost/visited", adapter.convertToString(mostVisited).toString());
        assertEquals(2, adapter.runQueryOnBackgroundThread("visited").getCount());

        // Typed text shows the visit button; the clear button empties the input and shows cancel,
        // which ends editing.
        url.urlInput.setText("local");
        assertEquals(View.VISIBLE, url.findViewById(R.id.urlbar_visitebtn).getVisibility());
        click(url.findViewById(R.id.urlbar_clearbtn_frame));
        assertEquals("", url.urlInput.getText().toString());
        assertEquals(View.VISIBLE, url.findViewById(R.id.urlbar_cancelbtn).getVisibility());
        click(url.findViewById(R.id.urlbar_cancelbtn));
        assertFalse(url.isEditing());

        url = startEditing();
        // Enter on the input loads the typed URL in the current tab's WebView.
        url.urlInput.setText("http://localhost/typed");
        url.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("http://localhost/typed", shadowOf((WebView) tab().getContentView()).getLastLoadedUrl());
    }

    @Test
    public void searchEngineChoiceSticks() {
        UrlBar url = startEditing();
        // Opens the search-engine popup; its QuickActionItem entries are gathered recursively
        // because they can sit inside nested layout groups.
        click(url.findViewById(R.id.urlbar_search_frame));
        List<QuickActionItem> items = new ArrayList<>();
        collect((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), items);
        assertTrue(items.size() >= 2);
        // Picking the second item stores engine index 1 both in BrowserSettings and under the
        // search_engine key of the default shared preferences.
        click(items.get(1));
        assertEquals(1, BrowserSettings.getInstance().getSearchEngine());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("search_engine", 0));
    }

    /**
     * Depth-first walk that adds each QuickActionItem in child order; a QuickActionItem's own
     * children are not searched.
     */
    private static void collect(ViewGroup group, List<QuickActionItem> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof QuickActionItem) out.add((QuickActionItem) v);
            else if (v instanceof ViewGroup) collect((ViewGroup) v, out);
        }
    }

    @Test
    public void titleBarHidesOnScrollAndComesBack() {
        openPage("http://localhost/long");
        SlidingWebView web = (SlidingWebView) tab().getContentView();
        // A scroll from 60 down to 120 hides the toolbar.
        web.onScrollChanged(0, 120, 0, 60);
        assertEquals(View.INVISIBLE, web.toolbar.getVisibility());
        web.scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        // Back at the top, a downward drag from y 100 to 300 in one gesture shows the toolbar
        // again.
        web.handleTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        web.handleTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        web.handleTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
        assertEquals(View.VISIBLE, web.toolbar.getVisibility());
    }
}
