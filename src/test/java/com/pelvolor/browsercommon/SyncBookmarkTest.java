/*
 * Runs the bookmark sync screens against ApiStubServer, which is started and pointed at before
 * each test, with the stored login cleared, and stopped after each test. The first test logs in
 * through LoginActivity and adds a bookmark. It then makes one upload fail with a forced result,
 * uploads for real, and opens a second screen that shows the cloud copy and downloads it back over
 * a local removal. The second test covers two ways a screen without a working session sends the
 * user to LoginActivity. Delayed requests are reached by advancing the paused main looper, and
 * answers from worker threads are polled for.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.user.LoginActivity;
import com.pelvolor.browsercommon.user.UserHelper;
import com.pelvolor.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SyncBookmarkTest {
    private static final String URL = "http://sync.example.com/";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        ((BrowserApp) RuntimeEnvironment.getApplication()).startApp();
        server = ApiStubServer.start();
        server.pointClient();
        // An empty, not-remembered login makes each test start signed out.
        UserHelper.peekInstance().updateLogin("", "", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 s, idling the looper between polls; unlike
     * DownloadTestSupport.waitFor it does not idle again after success.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private static SyncBookmarkActivity openSync() {
        return Robolectric.buildActivity(SyncBookmarkActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks upload or download; the request goes 1 s later and a good answer closes the screen. */
    private static void syncAndWait(SyncBookmarkActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Advancing 1 s fires the delayed request; the poll then waits for the answer to close the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(screen::isFinishing);
    }

    @Test
    public void uploadsShowsCloudCopyAndDownloadsBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edit)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.login_pw_edit)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // Two seconds of looper time covers the login request's delay before the poll for the
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(login::isFinishing);
        BookmarkHistory.addBookmark(RuntimeEnvironment.getApplication(), URL, "Sync");
        // The count includes the new bookmark and those seeded at first start, so the removal
        // below can be checked as count - 1.
        int count = BookmarkHistory.getBookmarkCount(RuntimeEnvironment.getApplication());

        SyncBookmarkActivity first = openSync();
        // The test waits for the upload button to become enabled before reading the cloud text,
        // which starts as the empty message.
        waitFor(() -> first.uploadButton.isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sync_cloud_bookmark_empty),
                text(first, R.id.sync_cloud));
        server.forceResult("setbookmark", 300); // an answer the screen has no case for
        first.findViewById(R.id.bookmark_upload).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A closed sync dialog shows that the failed request has finished; the toast then holds
        // the screen's failure text.
        waitFor(() -> !first.syncDialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sync_clouds_failure),
                ShadowToast.getTextOfLatestToast());
        // Result 0 makes the next upload succeed, which closes the screen.
        server.forceResult("setbookmark", 0);
        syncAndWait(first, R.id.bookmark_upload);

        SyncBookmarkActivity second = openSync();
        waitFor(() -> second.downloadButton.isEnabled());
        // The cloud text names the uploaded count and today's date in the screen's own dateFormat,
        // and the owner line is the build's manufacturer and model.
        assertTrue(text(second, R.id.sync_cloud).contains(String.valueOf(count)));
        assertTrue(text(second, R.id.sync_cloud).contains(second.dateFormat.format(System.currentTimeMillis())));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(second, R.id.bookmarks_possessor));

        BookmarkHistory.removeFromBookmarks(URL);
        assertEquals(count - 1, BookmarkHistory.getBookmarkCount(RuntimeEnvironment.getApplication()));
        // The download brings back the cloud copy, so the locally removed bookmark returns and the
        // count is whole again.
        syncAndWait(second, R.id.bookmark_download);
        assertEquals(count, BookmarkHistory.getBookmarkCount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void withoutSessionTheScreenSendsToLogin() throws Exception {
        SyncBookmarkActivity loggedOut = openSync();
        // With no login, the login row starts LoginActivity with the "bookmarks" extra set to
        // true.
        loggedOut.findViewById(R.id.bookmarks_login).performClick();
        Intent login = shadowOf(loggedOut).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("bookmarks", false));

        // signed in on this device, but the server holds no session for it
        UserHelper.peekInstance().updateLogin("ann@example.com", "", true);
        SyncBookmarkActivity expired = openSync();
        // The screen finishes by itself once the server turns the session down, and it starts
        // LoginActivity.
        waitFor(expired::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }
}
