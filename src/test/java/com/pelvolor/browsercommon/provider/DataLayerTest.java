/*
 * Checks the storage layer after a first start: database creation and seed counts, worker thread
 * priority, web app links, visit recording, refining of typed text, and search suggestions. Each
 * test calls startApp and keeps the SearchEngines list so that the @After can restore it and reset
 * the engine choice, since one test replaces both. Reads go through raw counts on
 * BrowserDatabaseHelper's database, through BookmarkHistory and QuickAccessManager, or through
 * BrowserProvider's suggestion URI. Writes that HandlerUtil runs on its handler thread are waited
 * for by posting a latch after them.
 */
package com.pelvolor.browsercommon.provider;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.quickaccess.ToolKits;
import com.pelvolor.browsercommon.search.SearchEngine;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.util.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Application app;
    private List savedEngines;

    /** A first start (the test application drops the singletons of an earlier test in this JVM). */
    @Before
    public void firstStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ((BrowserApp) app).startApp();
        // Saved before any test replaces the list, so the restore puts back the list this start
        // created.
        savedEngines = SearchEngines.engines;
    }

    @After
    public void restoreSearchEngine() {
        SearchEngines.engines = savedEngines;
        // Engine 0 is set back whatever the test chose.
        BrowserSettings.getInstance().setSearchEngine(0);
    }

    private static int count(String sql, String... args) {
        // Expects one row with an int in column 0, which is what each count(*) or single bookmark
        // value query here returns.
        Cursor c = BrowserDatabaseHelper.getInstance(BrowserApp.application).getDatabase().rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static void waitForHandlerThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task is posted after the title and favicon writes; counting on posted tasks
        // running in order, its countdown shows those writes are done, with 10 s allowed.
        HandlerUtil.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void firstStartCreatesAndSeedsBothDatabases() {
        assertTrue(app.getDatabasePath("browser.db").exists());
        // These are the first-start seed counts: three bookmarks, and fixed numbers of links for
        // each quick access type.
        assertEquals(3, BookmarkHistory.getBookmarkCount(app));
        assertEquals(8, QuickAccessManager.loadLinksByType(app, 1001).size());
        assertEquals(6, QuickAccessManager.loadLinksByType(app, 1002).size());
        assertEquals(2, QuickAccessManager.loadLinksByType(app, 1003).size());
        assertEquals(1, count("select count(*) from folder where folderid=1"));
        assertEquals(4, count("select count(*) from urls where bookmark & 4"));
        // A preset bookmark that is also a quick-access slot is merged into one row (2 | 16).
        assertEquals(1, count("select count(*) from urls where url=?", "https://www.wikipedia.org/"));
        assertEquals(18, count("select bookmark from urls where url=?", "https://www.wikipedia.org/"));

        assertEquals(7, ToolKits.countTools(app));
        assertTrue(app.getDatabasePath("toolkit.db").exists());
    }

    @Test
    public void workerThreadsLeaveTheirStarterAtItsPriority() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // startThread runs the task on another thread; afterwards the calling thread's own
        // priority is still the default.
        HandlerUtil.startThread(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
    }

    @Test
    public void aWebAppLinkWithoutAllItsPartsAddsNothing() {
        // A link that holds only the "ns:webapp=news" part is rejected, so that type keeps its two
        // seeded links.
        QuickAccessManager.addWebApp(app, "ns:webapp=news", null);
        assertEquals(2, QuickAccessManager.loadLinksByType(app, 1003).size());
    }

    @Test
    public void visitsTitlesAndFaviconsAreRecorded() throws Exception {
        String url = "https://news.example.net/today";
        // recordVisit returns the new visit count: 1 for the first call and 2 for the second on
        // the same URL.
        assertEquals(1, BookmarkHistory.recordVisit(url));
        assertEquals(2, BookmarkHistory.recordVisit(url));
        BookmarkHistory.updateTitleByUrl(url, "Today's news");
        BookmarkHistory.updateBookmarkFavicon(null, url, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        waitForHandlerThread();

        Cursor c = BookmarkHistory.getUrlRows(url);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(c.getColumnIndex("visits")));
        // A row made only by visits holds 1 in the bookmark column.
        assertEquals(1, c.getInt(c.getColumnIndex("bookmark")));
        assertEquals("Today's news", c.getString(c.getColumnIndex("title")));
        assertNotNull(c.getBlob(c.getColumnIndex("favicon")));
        c.close();
    }

    @Test
    public void typedTextBecomesAddressOrSearchWithTheChosenEngine() {
        assertEquals("http://example.org/a?b=1", UrlUtils.refineUrl(" example.org/a?b=1 ", true));
        assertEquals("https://example.org/", UrlUtils.refineUrl("HTTPS:/example.org/", true));
        assertEquals("about:dashboard", UrlUtils.refineUrl("about:dashboard", false));

        List<SearchEngine> engines = new ArrayList<>();
        engines.add(new SearchEngine("One", "https://one.example/?q=%s", "one.png"));
        engines.add(new SearchEngine("Two", "https://two.example/find?w=%s", "two.png"));
        SearchEngines.engines = engines;
        BrowserSettings.getInstance().setSearchEngine(1);
        // Engine 1's template gets the text encoded: spaces become + and & becomes %26, so "red
        // apples&pears" gives w=red+apples%26pears.
        assertEquals("https://two.example/find?w=red+apples%26pears", UrlUtils.refineUrl("red apples&pears", true));
        // Only a search the user typed is kept for the suggestions.
        assertEquals(1, count("select count(*) from urls where bookmark=64 and url=?", "red apples&pears"));
        UrlUtils.refineUrl("wiki", false);
        // Passed false, the text is refined without being stored, so "wiki" leaves no row.
        assertEquals(0, count("select count(*) from urls where url=?", "wiki"));
    }

    @Test
    public void suggestionsComeFromHistoryAndBookmarks() {
        BookmarkHistory.recordVisit("https://news.example.com/");
        Uri uri = Uri.parse("content://" + BrowserProvider.AUTHORITY + "/urls/search_suggest_query");
        // Both selection arguments carry the typed word, and the sort text also caps the result at
        // 50 rows.
        Cursor c = app.getContentResolver().query(uri, null, "url LIKE ? OR title LIKE ?",
                new String[]{"example", "example"}, " ASC LIMIT 50");
        assertTrue(c.moveToFirst());
        // Row 0 is the search for the typed text itself.
        assertEquals("example", c.getString(c.getColumnIndex("suggest_intent_query")));
        List<String> urls = new ArrayList<>();
        while (c.moveToNext()) {
            urls.add(c.getString(c.getColumnIndex("suggest_intent_data")));
            // Each row after the first has a URL text containing the typed word; the seeded
            // wikipedia row has none, so it is left out.
            assertTrue(c.getString(c.getColumnIndex("suggest_text_2_url")).contains("example"));
        }
        c.close();
        assertTrue(urls.contains("https://news.example.com/"));
        assertTrue(urls.contains("https://example.org/"));
        assertFalse(urls.contains("https://www.wikipedia.org/"));
    }
}
