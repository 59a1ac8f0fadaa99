/*
 * Drives the account screens against the stub server: registering, logging in, logging out from
 * the bookmark sync screen, and opening the change-password page. setUp starts the app before the
 * server is pointed at, so pointClient can replace the hosts that startApp sets, and then calls
 * updateLogin with empty values. Register and login both finish through sendAndWait. The session
 * cookie that the stub sets on login or signup is what lets the sync screen read cloud bookmarks
 * afterwards.
 */
package com.pelvolor.browsercommon.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelvolor.api.ApiConfig;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BookmarksTest;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.SyncBookmarkActivity;
import com.pelvolor.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        ((BrowserApp) RuntimeEnvironment.getApplication()).startApp();
        server = ApiStubServer.start();
        server.pointClient();
        UserHelper.peekInstance().updateLogin("", "", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the 2 s send delay pass, then waits for the answer to finish the screen. */
    static void sendAndWait(Activity screen) throws Exception {
        // idleFor runs the main-looper tasks that fall due within two seconds, which lets the
        // delayed send go out. The answer arrives over HTTP outside the looper, so the loop below
        // sleeps and idles again, at most 1000 times of 10 ms (about ten seconds), until the
        // screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registerRefusesBadEmailAndEmptyPasswordThenSignsUpAndSyncs() throws Exception {
        // With the "bookmarks" extra, the screen is expected to start the sync screen after
        // signing in; the test picks that intent up later through getNextStartedActivity.
        Intent fromBookmarks = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("bookmarks", true);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, fromBookmarks).setup().get();
        // The email has no @, and the click must leave an error on the email field.
        type(register, R.id.regist_email_edit, "ann.example.com");
        type(register, R.id.regist_pw_edit, "secret1");
        type(register, R.id.regist_name_edit, "Ann");
        type(register, R.id.regist_mobile_edit, "13800138000");
        register.findViewById(R.id.btn_right).performClick();
        assertNotNull(register.emailEdit.getError());
        type(register, R.id.regist_email_edit, "ann@example.com");
        // The email is now valid, so the refusal that follows can only come from the empty
        // password.
        type(register, R.id.regist_pw_edit, "");
        register.findViewById(R.id.btn_right).performClick();
        assertNotNull(register.passwordEdit.getError());
        // Three seconds of looper time is more than the two-second send delay, so an empty signup
        // list proves that neither refused click queued a send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(server.requests("signup").isEmpty());

        type(register, R.id.regist_pw_edit, "secret1");
        register.findViewById(R.id.btn_right).performClick();
        // All fields are now valid, so this click must send, get the stub's answer and finish the
        // screen.
        sendAndWait(register);
        assertEquals(1, server.requests("signup").size());
        assertTrue(UserHelper.peekInstance().isLoggedIn());

        // The new account's session lets the sync screen fetch the cloud info.
        SyncBookmarkActivity sync = Robolectric.buildActivity(SyncBookmarkActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        // The wait ends either when upload is enabled or when the screen finishes. The two asserts
        // then tell which happened; the stub refuses bookmark commands with result 400 when the
        // request has no known sid cookie.
        BookmarksTest.await(() -> sync.findViewById(R.id.bookmark_upload).isEnabled() || sync.isFinishing());
        assertTrue(sync.findViewById(R.id.bookmark_upload).isEnabled());
        assertFalse(sync.isFinishing());
    }

    @Test
    public void logsInLogsOutFromSyncScreenAndOpensChangePassword() throws Exception {
        Intent fromBookmarks = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("bookmarks", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromBookmarks).setup().get();
        type(login, R.id.login_email_edit, "ann@example.com");
        type(login, R.id.login_pw_edit, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        sendAndWait(login);
        assertTrue(UserHelper.peekInstance().isLoggedIn());

        Intent sync = shadowOf(login).getNextStartedActivity();
        // The login screen, opened with the "bookmarks" extra, must have started the sync screen.
        assertEquals(SyncBookmarkActivity.class.getName(), sync.getComponent().getClassName());
        SyncBookmarkActivity syncScreen = Robolectric.buildActivity(SyncBookmarkActivity.class, sync).setup().get();
        syncScreen.findViewById(R.id.bookmark_logout).performClick();
        // Logging out must clear the login at once and close the sync screen.
        assertFalse(UserHelper.peekInstance().isLoggedIn());
        assertTrue(syncScreen.isFinishing());

        // A fresh login screen without the extra; its forget-password link must start
        // UpdatePsdActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.forget_password).performClick();
        UpdatePsdActivity page = Robolectric.buildActivity(UpdatePsdActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // pointClient set changePasswordUrl to the stub's mcloud/user/changepwd page, so this
        // proves the WebView loads the configured address.
        assertEquals(ApiConfig.changePasswordUrl, shadowOf(web).getLastLoadedUrl());
    }
}
