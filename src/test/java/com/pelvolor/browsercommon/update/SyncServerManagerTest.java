/*
 * Exercises the start-up sync against the stub server: a test publishes versioned payloads, builds
 * the browser activity and waits until request types 2, 3, 9 and 8 all have a request time, then
 * checks what was stored. One test serves newer data and expects hot links, the navigation page, a
 * search engine file and icon, and an extensions list to be installed; the other serves the
 * versions already held and expects local links and the local engine version to stay as they were.
 * The static await helper is shared with DeviceRecorderTest.
 */
package com.pelvolor.browsercommon.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.quickaccess.ToolKits;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.stub.ApiStubServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SyncServerManagerTest {
    private ApiStubServer server;
    private Context context;
    private ActivityController<ENBrowserActivity> browser;

    @Before
    public void setUp() throws Exception {
        server = ApiStubServer.start();
        context = RuntimeEnvironment.getApplication();
        ((BrowserApp) context).startApp();
        server.pointClient();
        BrowserSettings.htmlPath = context.getFilesDir() + "/html/";
    }

    @After
    public void tearDown() {
        // browser stays null if a test failed before starting it, so the guard keeps cleanup from
        // throwing.
        if (browser != null) browser.pause().stop().destroy();
        server.stop();
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 25 ms between tries, about 10
     * seconds at most, then asserts the condition once more so a timeout fails the test.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private void startAndAwaitSync() throws Exception {
        browser = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        // Sync counts as done only when all four request types have a positive request time.
        await(() -> BrowserSettings.getRequestTime("2") > 0 && BrowserSettings.getRequestTime("3") > 0
                && BrowserSettings.getRequestTime("9") > 0 && BrowserSettings.getRequestTime("8") > 0);
    }

    private static String firstUrl(List links) {
        // Returns null for an empty list, so first URLs can be compared before and after sync even
        // when no links exist.
        return links.isEmpty() ? null : ((QuickAccessItem) links.get(0)).url;
    }

    @Test
    public void startUpSyncInstallsNewerServerData() throws Exception {
        // Publishes search engine list version 5 with one engine whose icon URL points back at the
        // stub.
        server.publish("getsearchengines", 5, new JSONObject().put("engines", new JSONArray().put(new JSONObject()
                .put("title", "Stub Search").put("url", "http://s.example/?q=%s")
                .put("icon", server.url() + "browser/icon?url=s.example"))));
        // The category version is saved here and put back after the sync.
        int categories = BrowserSettings.getInstance().getNavigationCateVersion();
        BrowserSettings.getInstance().setNavigationCateVersion(5); // a category list newer than the page

        startAndAwaitSync();
        BrowserSettings.getInstance().setNavigationCateVersion(categories);

        List hot = QuickAccessManager.loadLinksByType(context, 1004);
        assertEquals(2, hot.size());
        assertEquals("http://www.example.com/", firstUrl(hot));
        assertEquals("Stub Search", SearchEngines.getCurrentTitle());
        // The engine file is named by its version, and the icon by the part of its URL after
        // browser/.
        assertTrue(context.getFileStreamPath("engines_5.xml").exists());
        assertTrue(context.getFileStreamPath("icon?url=s.example").exists());
        List navi = QuickAccessManager.loadLinksByType(context, 1002);
        assertEquals(1, navi.size());
        // The navigation link is a file URL into htmlPath, which setUp points at the app's files
        // directory.
        assertEquals("file:///" + BrowserSettings.htmlPath + "page1.html", firstUrl(navi));
        // The extension list is stored just after the request time, on the request's thread.
        await(() -> "abc01,def02".equals(ToolKits.getToolDescriptionByIndex(context,
                ToolKits.getToolIndexByName(context, "extensions"))));
    }

    @Test
    public void currentVersionsChangeNothing() throws Exception {
        BrowserSettings settings = BrowserSettings.getInstance();
        // Each payload is published at the version the settings already hold, so the sync should
        // install nothing.
        server.publish("gethotlinks", settings.getHotlinkVersion(), new JSONObject().put("hotlinks", new JSONArray()));
        server.publish("getsearchengines", settings.getSearchEngineVersion(), new JSONObject());
        server.publish("getnavipage", settings.getNavigationPageVersion(), new JSONObject());
        String hot = firstUrl(QuickAccessManager.loadLinksByType(context, 1004));
        String navi = firstUrl(QuickAccessManager.loadLinksByType(context, 1002));
        int engines = settings.getSearchEngineLocalVersion();

        startAndAwaitSync();

        assertEquals(hot, firstUrl(QuickAccessManager.loadLinksByType(context, 1004)));
        assertEquals(navi, firstUrl(QuickAccessManager.loadLinksByType(context, 1002)));
        assertEquals(engines, settings.getSearchEngineLocalVersion());
        // The success flag is saved just after the request time, on the request's thread.
        await(() -> BrowserSettings.getRequestSuccess("2") && BrowserSettings.getRequestSuccess("3"));
    }
}
