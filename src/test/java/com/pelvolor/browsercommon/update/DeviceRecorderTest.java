/*
 * Checks that URLs opened through view intents are queued in CheckUrlTable, and that once the
 * network is back they are sent to the stub server's checksecurity endpoint and the queue empties.
 * setUp starts the stub, starts the app, points the client at the stub and moves
 * BrowserSettings.htmlPath into the test application's files directory.
 */
package com.pelvolor.browsercommon.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvolor.api.model.JsonMessage;
import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.stub.ApiStubServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceRecorderTest {
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStubServer.start();
        ((BrowserApp) RuntimeEnvironment.getApplication()).startApp();
        server.pointClient();
        BrowserSettings.htmlPath = RuntimeEnvironment.getApplication().getFilesDir() + "/html/"; // not the host's /data
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void visitedUrlsAreQueuedUploadedAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<ENBrowserActivity> browser = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        // The queue must be empty first so the offline entry read below is the last one queued.
        SyncServerManagerTest.await(() -> CheckUrlTable.getAllCheckUrls(context).isEmpty());
        // With the network marked down, the visit stays queued with its URL and src "0-3".
        browser.get().setNetworkState(false);
        browser.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/offline")));

        List queued = CheckUrlTable.getAllCheckUrls(context);
        JsonMessage last = (JsonMessage) queued.get(queued.size() - 1);
        assertEquals("http://www.example.com/offline", last.getJsonData().getString("url"));
        assertEquals("0-3", last.getJsonData().getString("src"));

        // Bringing the network back and opening another URL lets the queue drain, which is polled
        // for up to about ten seconds.
        browser.get().setNetworkState(true);
        browser.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/online")));

        SyncServerManagerTest.await(() -> CheckUrlTable.getAllCheckUrls(context).isEmpty());
        assertTrue(server.requests("checksecurity").size() >= 1);
        browser.pause().stop().destroy();
    }
}
