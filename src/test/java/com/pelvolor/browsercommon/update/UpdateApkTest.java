/*
 * Checks that the update check offers a newer APK in a dialog and stays quiet when the offered
 * version is the installed one. Each test publishes a checkupdate answer with a chosen version on
 * the stub server, launches the browser activity, and waits for the check to end or for the dialog
 * to show. The stub only answers with data when its version is above the vercode the client sends
 * in the request head; otherwise it answers result 201 with no data.
 */
package com.pelvolor.browsercommon.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.stub.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkTest {
    private ApiStubServer server;
    private ActivityController<ENBrowserActivity> browser;

    @Before
    public void setUp() throws Exception {
        server = ApiStubServer.start();
        ((BrowserApp) RuntimeEnvironment.getApplication()).startApp();
        server.pointClient();
        BrowserSettings.htmlPath = RuntimeEnvironment.getApplication().getFilesDir() + "/html/"; // not the host's /data
        // UpdateApk.instance is cleared so each test's check starts from a new instance and not
        // one left by an earlier test.
        UpdateApk.instance = null;
    }

    @After
    public void tearDown() {
        // browser is only set once offer() has run, so a test that failed before that has no
        // activity to tear down.
        if (browser != null) browser.pause().stop().destroy();
        server.stop();
    }

    private void offer(int version) throws Exception {
        server.publish("checkupdate", version, new JSONObject().put("vername", "9.0").put("url", server.url() + "app.apk")
                .put("filesize", "1").put("filemd5", "").put("updateinfo", "Faster pages"));
        browser = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        // The && binds first: the wait ends when exactly one checkupdate request has arrived and
        // the check has finished, or as soon as the offer dialog shows; the first case is what
        // lets the same-version test end without a dialog.
        SyncServerManagerTest.await(() -> server.requests("checkupdate").size() == 1 && !UpdateApk.instance.checking
                || offered());
    }

    private static boolean offered() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && "Faster pages".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
        }
        return false;
    }

    @Test
    public void newerVersionIsOfferedInADialog() throws Exception {
        // One above the installed versionCode, for example 1 + 1 = 2 against the sent vercode 1,
        // so the stub's version > vercode test passes and it answers with the published data.
        offer(1 + RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode);
        assertTrue(offered());
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        // Equal to the installed versionCode, so the stub's version > vercode test fails and it
        // answers result 201 with no data.
        offer(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode);
        assertFalse(offered());
    }
}
