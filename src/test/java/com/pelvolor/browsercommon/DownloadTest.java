/*
 * Tests the download flow against a local HttpServer on a free port. /a.bin sends 2048 of its 4096
 * bytes, then holds the rest until the release latch opens or 10 s pass, so a test can watch
 * half-way progress and pause in mid-transfer. /get sends only a PDF content type with no body,
 * and other paths, such as /gone.bin, get the server's 404. Robolectric does not run services by
 * itself, so runService finds the DownloadService start the app asked for and runs it. tearDown
 * opens the latch, so a handler still waiting on it returns before the server stops.
 */
package com.pelvolor.browsercommon;

import static com.pelvolor.browsercommon.DownloadTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.download.DownloadService;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A fresh folder for each test, deleted after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Opened once by a test that wants the second half sent, and again in tearDown, where a second
     * countDown does nothing.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String dir;
    private ActivityController<ENBrowserActivity> browser;

    @Before
    public void setUp() throws Exception {
        ((BrowserApp) app()).startApp();
        // The trailing slash lets dir + name form the file's path.
        dir = tmp.newFolder("dl").getPath() + "/";
        BrowserSettings.getInstance().setDownloadPath(dir);
        // Storage is reported as mounted, so downloads have somewhere to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4096 bytes; the second half only after release
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/a.bin", ex -> {
            // The full 4096 length is declared before the first half is written.
            ex.sendResponseHeaders(200, 4096);
            OutputStream out = ex.getResponseBody();
            out.write(new byte[2048]);
            // The flush sends the first half to the client before the handler blocks on the latch.
            out.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[2048]);
            } catch (Exception e) {
                // client went away
            }
            ex.close();
        });
        server.createContext("/get", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/pdf");
            // A length of -1 means no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (browser != null) {
            browser.pause().stop().destroy();
        }
        release.countDown();
        server.stop(0);
    }

    private String url() {
        return url("/a.bin");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private ServiceController<DownloadService> runService() {
        Intent started;
        // Skips the other services the app started; it fails with a NullPointerException if no
        // DownloadService start is queued.
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DownloadService.class.getName()));
        // The service is created and given its start intent with flags 0 and start id 1.
        return Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    private static String rowText(DownloadActivity list, int row, int viewId) {
        ListView lv = (ListView) list.findViewById(R.id.list);
        // The row's view is built fresh from the adapter, so the text reflects the current cursor.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(viewId)).getText().toString();
    }

    @Test
    public void downloadFromPageShowsProgressAndCompletesIntoFolder() throws Exception {
        browser = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        DownloadActivity list = openTab("downloadMgr", DownloadActivity.class);
        // The Content-Disposition names the file a.bin and the length is 4096.
        browser.get().onDownloadStart(url(), "UA", "attachment; filename=a.bin", "application/octet-stream", 4096);
        runService();
        // 50% is 2048 of 4096 bytes, the point where the server holds the rest.
        waitFor(() -> rowText(list, 0, R.id.progress_text).contains("50%"));
        release.countDown();
        String done = app().getString(R.string.download_success, Formatter.formatFileSize(app(), 4096));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both the row text and a single notification must appear before the file size is checked.
        waitFor(() -> done.equals(rowText(list, 0, R.id.complete_text)) && shadowOf(notifications).size() == 1);
        assertEquals(4096, new File(dir + "a.bin").length());
    }

    @Test
    public void pauseStopsTheTransferAndResumeFinishesIt() throws Exception {
        DownloadActivity list = openTab("downloadMgr", DownloadActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.list);
        DownloadHelper.startDownload(app(), "a.bin", url());
        ServiceController<DownloadService> first = runService();
        // The status must read 192 and some bytes must have arrived before pausing.
        waitFor(() -> "192".equals(column(1, "status")) && !"0".equals(column(1, "current_bytes")));

        clickRow(lv, 0);
        clickMenu(R.string.pause);
        // Releasing the server after the pause lets the stalled transfer end; the file keeps only
        // its first 2048 bytes and the status becomes 193.
        release.countDown();
        waitFor(() -> shadowOf(first.get()).isStoppedBySelf());
        assertEquals("193", column(1, "status"));
        assertEquals(2048, new File(dir + "a.bin").length());

        clickRow(lv, 0);
        clickMenu(R.string.continue_download);
        // Continuing starts the service again, which is run by hand like the first time.
        runService();
        waitFor(() -> "200".equals(column(1, "status")));
        assertEquals(4096, new File(dir + "a.bin").length());
    }

    @Test
    public void finishedDownloadOpensSharesDownloadsAgainDeletesAndClears() throws Exception {
        File done = tmp.newFile("done.txt");
        new FileOutputStream(done).close();
        ContentValues row = new ContentValues();
        row.put("uri", url());
        row.put("title", "done.txt");
        // A finished row pointing at an empty file, then a second row with the same values but
        // status 491.
        row.put("status", 200);
        row.put("_data", done.getPath());
        row.put("notificationpackage", app().getPackageName());
        app().getContentResolver().insert(DownloadProvider.CONTENT_URI, row);
        row.put("status", 491);
        app().getContentResolver().insert(DownloadProvider.CONTENT_URI, row);
        DownloadActivity list = openTab("downloadMgr", DownloadActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.list);

        clickRow(lv, 1);
        clickMenu(R.string.download_menu_open);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(done), open.getData());

        clickRow(lv, 1);
        clickMenu(R.string.copytext_share);
        assertTrue(ShareUtils.shareDialog.isShowing());
        assertEquals(done.getPath(), ShareUtils.shareFile);

        clickRow(lv, 1);
        clickMenu(R.string.re_download);
        // Downloading again adds a third row with the same uri.
        assertEquals(url(), column(3, "uri"));

        clickRow(lv, 2);
        clickMenu(R.string.download_menu_clear);
        // Clearing the finished entry deletes its row and its file.
        assertNull(column(1, "status"));
        assertFalse(done.exists());

        // The clear-all button asks first; after confirming, the failed row is gone and the new
        // row is still at 190.
        list.findViewById(R.id.imgBtn3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(column(2, "status"));
        assertEquals("190", column(3, "status"));
    }

    @Test
    public void withoutTypeFromPageTheServersTypeNamesTheFile() throws Exception {
        // The pdf mapping lets the server's content type be turned into an extension; AsyncTasks
        // run inline.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        browser = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        // With no MIME type and no file name from the page, the hint "get.pdf" comes from the last
        // path segment plus the server's type.
        browser.get().onDownloadStart(url("/get"), "UA", "attachment", null, 0);
        waitFor(() -> "get.pdf".equals(column(1, "hint")));
    }

    @Test
    public void missingFileOnServerEndsAsFailed() throws Exception {
        DownloadActivity list = openTab("downloadMgr", DownloadActivity.class);
        DownloadHelper.startDownload(app(), "gone.bin", url("/gone.bin"));
        runService();
        waitFor(() -> app().getString(R.string.download_error).equals(rowText(list, 0, R.id.complete_text)));
        // A 404 ends with status 491 and no file left at the row's _data path.
        assertEquals("491", column(1, "status"));
        assertFalse(new File(column(1, "_data")).exists());
    }
}
