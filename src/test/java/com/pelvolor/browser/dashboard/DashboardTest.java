/*
 * Robolectric tests of the browser's dashboard grid of quick-access slots, built on the shared
 * helpers in BookmarksTest. setUp starts the app first; each test then calls startBrowser itself,
 * so a test can change stored links before the activity reads them, as the hot-links test does
 * with replaceSystemLinks. Cells are found by their on-screen child index and read through the
 * ViewHolder tag each cell carries. Editing screens the browser asks for are started by the test
 * from the recorded intent, driven, then returned to the browser through back so its result
 * handling runs.
 */
package com.pelvolor.browser.dashboard;

import static com.pelvolor.browsercommon.BookmarksTest.await;
import static com.pelvolor.browsercommon.BookmarksTest.choose;
import static com.pelvolor.browsercommon.BookmarksTest.click;
import static com.pelvolor.browsercommon.BookmarksTest.idle;
import static com.pelvolor.browsercommon.BookmarksTest.loaded;
import static com.pelvolor.browsercommon.BookmarksTest.slot;
import static com.pelvolor.browsercommon.BookmarksTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.api.model.SourceLink;
import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.AddQuickAccessActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.ui.ViewHolder;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ENBrowserActivity> controller;
    private ENBrowserActivity browser;

    /**
     * The app's start-up runs before any test body, so the database and seeded links exist when a
     * test writes links ahead of startBrowser.
     */
    @Before
    public void setUp() {
        ((BrowserApp) app).startApp();
    }

    @After
    public void tearDown() {
        // Each test is expected to have called startBrowser, since the controller is only assigned
        // there.
        controller.pause().stop().destroy();
    }

    void startBrowser() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, so the dashboard
        // grid is laid out when this returns.
        controller = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        browser = controller.get();
        idle();
        // The slots are read on the app's background thread a second after the dashboard shows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Waits up to 20 s for the first slot's holder to carry a url, which proves the background
        // read has filled the grid.
        await(() -> cell(0).url != null);
    }

    /**
     * The same grid view is looked up afresh on each call rather than kept, so every helper reads
     * the grid currently in the activity.
     */
    GridView grid() {
        return (GridView) browser.findViewById(R.id.userdefined_bookmark_container);
    }

    /** The slot's cell as the activity laid the grid out on the screen. */
    View shown(int position) {
        // getChildAt counts only on-screen children, so the first visible position is subtracted;
        // with the grid scrolled to show from position 4, slot 6 is child 2.
        return grid().getChildAt(position - grid().getFirstVisiblePosition());
    }

    ViewHolder cell(int position) {
        // Each cell view carries its ViewHolder as a tag, which exposes the url, title and pin
        // state the tests assert on.
        return (ViewHolder) shown(position).getTag();
    }

    void tapCell(int position) {
        // Passes the position as both position and id, the pair the grid's item-click listener
        // receives for a slot.
        grid().performItemClick(shown(position), position, position);
        idle();
    }

    void longPressCell(int position) {
        // Calling the long-click listener directly runs the same code a long press runs, without
        // simulating touch timing.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), shown(position), position, position);
        idle();
    }

    void back(ShadowActivity.IntentForResult r, Activity screen) {
        // Replays the edit screen's result code and data into the browser's result handling, as
        // the system would after that screen finished.
        shadowOf(browser).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void eightSlotsShowTheSeededSitesWithIconsAndOpen() throws Exception {
        startBrowser();
        // The seeded dashboard holds eight slots.
        assertEquals(8, grid().getCount());
        // Checks each of the four cells of the top row in turn.
        for (int i = 0; i < 4; i++) {
            // The first row's four slots stand side by side within the grid, a column wide each.
            assertEquals(grid().getColumnWidth(), shown(i).getWidth());
            // Equal tops show the four cells share one row on this 360dp portrait screen.
            assertEquals(shown(0).getTop(), shown(i).getTop());
            assertTrue(shown(i).getRight() <= grid().getWidth());
        }
        assertEquals("https://www.wikipedia.org/", cell(0).url);
        assertEquals("Example Domain", ((TextView) shown(1).findViewById(R.id.label)).getText().toString());
        ImageView icon = (ImageView) shown(1).findViewById(R.id.thumb);
        // Icons are stretched to fill their frame rather than cropped.
        assertEquals(ImageView.ScaleType.FIT_XY, icon.getScaleType());
        tapCell(1);
        assertEquals("https://example.org/", loaded());
    }

    @Test
    public void addASiteToAnEmptySlotRefusingABadAddress() throws Exception {
        startBrowser();
        // Slot 7 is emptied and the adapter reloaded so the grid shows it empty before the tap.
        QuickAccessManager.clearLinkAt(browser, 7);
        QuickAccessAdapter.needsLoad = true;
        QuickAccessAdapter.getInstance().loadItems();
        idle();
        tapCell(7);
        choose(R.string.dashboard_add_quickaccess);
        ShadowActivity.IntentForResult r = shadowOf(browser).getNextStartedActivityForResult();
        // The add screen is started for a result with request code 9; the edit flow later uses 8.
        assertEquals(9, r.requestCode);
        AddQuickAccessActivity add = start(AddQuickAccessActivity.class, r.intent);
        ((EditText) add.findViewById(R.id.title)).setText("Mine");
        ((EditText) add.findViewById(R.id.address)).setText("not an address");
        click(add.findViewById(R.id.btn_right));
        // A bad address keeps the screen open and shows the invalid-address toast instead of
        // saving.
        assertFalse(add.isFinishing());
        assertEquals(app.getString(R.string.bookmark_url_not_valid), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address)).setText("http://www.example.com/mine");
        click(add.findViewById(R.id.btn_right));
        // With a usable address the save finishes the screen, and back then hands its result to
        // the browser.
        assertTrue(add.isFinishing());
        back(r, add);
        assertEquals("http://www.example.com/mine", slot(7));
        assertEquals("Mine", cell(7).title);
    }

    @Test
    public void longPressOpensInNewWindowPinsUnpinsEditsAndRemoves() throws Exception {
        startBrowser();
        // Tab count is read before opening so the new window can be checked as exactly one more
        // tab.
        int tabs = TabControl.getInstance().getChildCount();
        longPressCell(1);
        choose(R.string.open_in_new_window);
        assertEquals(tabs + 1, TabControl.getInstance().getChildCount());
        assertEquals("https://example.org/", loaded());

        // Opening in a new window leaves the dashboard, so it is opened again before the next long
        // press.
        browser.openDashboard();
        idle();
        longPressCell(1);
        choose(R.string.add_pin);
        // Pin then unpin are checked through the holder's unpinned flag, false after pinning and
        // true after unpinning.
        assertFalse(cell(1).unpinned);
        longPressCell(1);
        choose(R.string.remove_pin);
        assertTrue(cell(1).unpinned);
        longPressCell(1);
        choose(R.string.edit);
        ShadowActivity.IntentForResult same = shadowOf(browser).getNextStartedActivityForResult();
        AddQuickAccessActivity unchanged = start(AddQuickAccessActivity.class, same.intent);
        // Saving the edit screen untouched must not reset the pin state set just before.
        click(unchanged.findViewById(R.id.btn_right));
        back(same, unchanged);
        assertTrue(cell(1).unpinned); // saved without a change, the slot stays as it was

        longPressCell(1);
        choose(R.string.edit);
        ShadowActivity.IntentForResult r = shadowOf(browser).getNextStartedActivityForResult();
        // The edit screen is started with request code 8 and prefilled with the slot's current
        // address.
        assertEquals(8, r.requestCode);
        AddQuickAccessActivity edit = start(AddQuickAccessActivity.class, r.intent);
        assertEquals("https://example.org/", ((EditText) edit.findViewById(R.id.address)).getText().toString());
        ((EditText) edit.findViewById(R.id.title)).setText("Example site");
        click(edit.findViewById(R.id.btn_right));
        back(r, edit);
        assertEquals("Example site", cell(1).title);

        longPressCell(1);
        choose(R.string.remove);
        // Removing a slot leaves its cell with no url.
        assertNull(cell(1).url);
    }

    @Test
    public void hotLinksNavigationAndFrequentSites() throws Exception {
        // The system links are replaced before the browser starts so the dashboard's hot-link row
        // shows them at first display.
        QuickAccessManager.replaceSystemLinks(app, Arrays.asList(
                new SourceLink("Hot one", "http://www.example.com/hot1", "3-3"),
                new SourceLink("Hot two", "http://www.example.com/hot2", "3-3")));
        startBrowser();
        TextView up = (TextView) browser.findViewById(R.id.navigation_hotlinkup);
        // The upper hot-link view shows the first link's title; the lower one opens the second
        // link.
        assertEquals("Hot one", up.getText().toString());
        click(browser.findViewById(R.id.navigation_hotlinkdown));
        assertEquals("http://www.example.com/hot2", loaded());
        click(up);
        assertEquals("http://www.example.com/hot1", loaded());
        // The navigation button is expected to load the first link of type 1002 as stored.
        String navi = ((QuickAccessItem) QuickAccessManager.loadLinksByType(app, 1002).get(0)).url;
        click(browser.findViewById(R.id.btn_navi));
        assertEquals(navi, loaded());

        // Ten recorded visits make this url the most visited one for the history sync.
        for (int i = 0; i < 10; i++) BookmarkHistory.recordVisit("http://www.example.com/often");
        // The pending flag asks the dashboard to sync with history when it next opens; the sync
        // runs after a one-second delay on the app's thread, hence the idle and await.
        QuickAccessManager.syncHistoryPending = true;
        browser.openDashboard();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The frequent site fills slot 1 while slot 0 keeps the seeded site.
        await(() -> "http://www.example.com/often".equals(slot(1)));
        assertEquals("https://www.wikipedia.org/", slot(0));
    }
}
