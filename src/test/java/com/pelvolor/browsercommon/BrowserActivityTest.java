/*
 * Robolectric tests that drive ENBrowserActivity from start to finish. Each test starts the
 * activity from an intent, then plays the WebView engine's callbacks by hand through the tab's
 * client and chrome client: page start, history entry, title and finish. It then checks the URL
 * bar, tabs, menus, page dialogs, security tips, broadcasts and full-screen video. setUp starts
 * the app and an ApiStubServer and makes paused AsyncTasks run inline. Every test calls start,
 * which tearDown relies on because it walks controller down the lifecycle. The helpers read the
 * current tab from the TabControl singleton, so they follow whatever tab the activity has made
 * current.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.pelvolor.api.ApiConfig;
import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.search.SearchEngine;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.BrowserOverlayView;
import com.pelvolor.stub.ApiStubServer;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * The test Application, cast to BrowserApp in setUp so the app can be started before any
     * activity exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;
    /**
     * Both fields are set by start; after controller.recreate() the activity field must be read
     * again, or it still points at the destroyed instance.
     */
    private ActivityController<ENBrowserActivity> controller;
    private ENBrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        ((BrowserApp) app).startApp();
        // A fresh stub server for each test, stopped again in tearDown.
        server = ApiStubServer.start();
        server.pointClient();
        // Paused AsyncTasks run on the calling thread, so their results are already in place when
        // the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // This throws a NullPointerException if a test never called start, because controller is
        // only assigned there.
        controller.pause().stop().destroy();
        server.stop();
    }

    private void start(Intent intent) {
        // setup() runs create, start, resume and visible; the idle that follows runs work the
        // activity posted while starting.
        controller = Robolectric.buildActivity(ENBrowserActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Only runs tasks that are due now; delayed posts wait until the looper clock is moved on,
        // as until and idleFor do.
        ShadowLooper.idleMainLooper();
    }

    private static WebViewTab tab() {
        // Casts, so it fails with ClassCastException if the current tab is not a WebViewTab.
        return (WebViewTab) TabControl.getInstance().getCurrentTab();
    }

    private static String loaded() {
        // This is the last URL handed to the WebView's load call, which need not be a page the
        // engine has finished.
        return shadowOf(tab().webView).getLastLoadedUrl();
    }

    private static TabWebViewClient client(WebViewTab tab) {
        // Reads back the client the tab installed on its WebView, so the tests call the browser's
        // own callbacks.
        return (TabWebViewClient) shadowOf(tab.webView).getWebViewClient();
    }

    /** Loads url (type -2: from the program, else typed), then plays the engine. */
    private WebViewTab page(String url, int type) {
        // Under Robolectric loadUrl fires no engine callbacks, so engine plays them for the same
        // URL.
        activity.loadUrl(url, type);
        return engine(url);
    }

    /** The engine's callbacks for a load of url in the current tab: start, history, title, end. */
    private static WebViewTab engine(String url) {
        WebViewTab tab = tab();
        // The order follows a real load: start, a back-forward entry, the title, then finish; the
        // final idle applies the UI updates these post.
        client(tab).onPageStarted(tab.webView, url, null);
        shadowOf(tab.webView).pushEntryToHistory(url);
        tab.getChromeClient().onReceivedTitle(tab.webView, "Title");
        client(tab).onPageFinished(tab.webView, url);
        idle();
        return tab;
    }

    /** A long press on the page as the engine reports it, after a touch on the content. */
    private static void longPress(WebViewTab tab, int type, String extra) {
        // The long-click handler reads this hit test result to decide which menu to show.
        shadowOf(tab.webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        long t = SystemClock.uptimeMillis();
        // As the javadoc says, a touch on the tab comes first, at (50, 400) in the tab's own
        // coordinates.
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        // The listener is called directly, since no long press is timed out here.
        shadowOf(tab.webView).getOnLongClickListener().onLongClick(tab.webView);
    }

    private static AlertDialog dialog(int back) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // The index counts back from the newest shown dialog: with dialogs a, b, c shown, back 1
        // gives 3 - 1 - 1 = 1, which is b.
        return (AlertDialog) shown.get(shown.size() - 1 - back);
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // The idle lets the button's listener and any posted dismiss or follow-up dialog run
        // before the test reads the dialogs again.
        idle();
    }

    private String engineUrl(String words) throws Exception {
        // The engine is looked up in SearchEngines.engines under the key stored in the settings.
        SearchEngine engine = (SearchEngine) SearchEngines.engines.get(BrowserSettings.getInstance().getSearchEngine());
        // The prefix's %s is replaced by the form-encoded words, so "typed words" becomes
        // "typed+words"; the trim drops any whitespace around the prefix.
        return engine.prefix.trim().replace("%s", URLEncoder.encode(words, "UTF-8"));
    }

    @Test
    public void startsWithTheDashboard() {
        start(new Intent(app, ENBrowserActivity.class));
        // One tab with view type 0, the same view type the home button leads to later; the overlay
        // hangs on that current tab.
        assertEquals(1, TabControl.getInstance().getChildCount());
        assertEquals(0, tab().getViewType());
        assertSame(tab(), BrowserOverlayView.getCurrent().getParent());
    }

    @Test
    public void typedWordsAndIntentsLoadPages() throws Exception {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/view")));
        assertEquals("http://www.example.com/view", loaded());
        // The intent's page is finished before the URL bar is used.
        engine(loaded());

        View input = activity.findViewById(R.id.urlbar_url);
        long t = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ((EditText) input).setText("typed words");
        // Words that are not an address go through the search engine the settings choose.
        activity.findViewById(R.id.urlbar_visitebtn).performClick();
        idle();
        assertEquals(engineUrl("typed words"), loaded());

        // newIntent takes the onNewIntent path: a plain query under ACTION_SEARCH becomes a search
        // URL.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sent words"));
        idle();
        assertEquals(engineUrl("sent words"), loaded());
        controller.newIntent(new Intent("android.intent.action.WEB_SEARCH").putExtra(SearchManager.QUERY, "www.example.com/web"));
        idle();
        assertEquals("http://www.example.com/web", loaded());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/tab")).putExtra("index", 0));
        idle();
        assertEquals("http://www.example.com/tab", loaded()); // into the tab the intent names
    }

    @Test
    public void tabsOpenSwitchCloseAndComeBack() {
        start(new Intent(app, ENBrowserActivity.class));
        TabControl tc = TabControl.getInstance();
        View add = activity.findViewById(R.id.ImageButtonAddNewTab);
        // The dashboard tab counts as one, so seven clicks add tabs and the eighth is refused with
        // the "too many windows" toast, leaving 8.
        for (int i = 0; i < 8; i++) {
            add.performClick();
            idle();
        }
        assertEquals(8, tc.getChildCount());
        assertEquals(app.getString(R.string.too_many_windows_dialog_message), ShadowToast.getTextOfLatestToast());
        // Removing index 7 leaves tabs 0 to 6.
        tc.removeTab(7);
        tc.setCurrentTab(0);
        // Tabs 0, 2 and 1 each get a page; tab 1 is loaded last and stays current, so it must be
        // current again after the recreate.
        page("http://www.example.com/zero", 1);
        tc.setCurrentTab(2);
        page("http://www.example.com/two", 1);
        tc.setCurrentTab(1);
        page("http://www.example.com/one", 1);
        assertEquals(7, tc.getChildCount());

        // recreate destroys the activity and builds a new one; assertNotSame shows the TabControl
        // is rebuilt and the tabs come back from saved state.
        controller.recreate();
        activity = controller.get();
        idle();
        assertNotSame(tc, TabControl.getInstance());
        assertEquals(7, TabControl.getInstance().getChildCount());
        assertEquals("http://www.example.com/one", tab().getUrl());
        // The tabs before and after the current one come back in their saved order.
        assertEquals("http://www.example.com/zero", TabControl.getInstance().getTab(0).getUrl());
        assertEquals("http://www.example.com/two", TabControl.getInstance().getTab(2).getUrl());
    }

    @Test
    public void backForwardStopReloadHome() {
        start(new Intent(app, ENBrowserActivity.class));
        page("http://www.example.com/one", 1);
        WebViewTab tab = page("http://www.example.com/two", 1);
        // The shadow counts goBack, goForward and reload calls; two pages are loaded so there is
        // history to move through.
        ShadowWebView web = shadowOf(tab.webView);
        activity.findViewById(R.id.imgbtn_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        activity.findViewById(R.id.imgbtn_go).performClick();
        assertEquals(1, web.getGoForwardInvocations());

        // Stop comes first, then refresh; only the refresh is counted as one reload.
        activity.findViewById(R.id.urlbar_stopbtn_frame).performClick();
        activity.findViewById(R.id.urlbar_refreshbtn_frame).performClick();
        idle();
        assertEquals(1, web.getReloadInvocations());
        // Home turns the same tab back into view type 0 rather than opening a new one.
        activity.findViewById(R.id.imgbtn_gohome).performClick();
        idle();
        assertEquals(0, tab.getViewType());
    }

    @Test
    public void longPressLinkAndImageMenus() throws Exception {
        start(new Intent(app, ENBrowserActivity.class));
        WebViewTab tab = page("http://www.example.com/links", 1);
        // An image inside a link; "view image" starts this same activity with the image URL as its
        // data.
        longPress(tab, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://www.example.com/img.png");
        DownloadTestSupport.clickMenu(R.string.contextmenu_view_image);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.example.com/img.png", view.getDataString());
        assertEquals(activity.getComponentName(), view.getComponent());
        longPress(tab, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://www.example.com/img.png");
        DownloadTestSupport.clickMenu(R.string.contextmenu_download_image); // no SD card here
        // The last dialog shown is the one for missing storage.
        assertEquals(app.getString(R.string.download_no_sdcard_dlg_title), shadowOf(dialog(0)).getTitle().toString());

        // The engine answers the href requests of "bookmark link" and "open in new window".
        HashMap<String, Object> params = new HashMap<>();
        // The message's obj is a map holding the WebView; url and title travel in its data bundle.
        params.put("webview", tab.webView);
        // Message 102 is sent once with each of the two arg1 values, and each is handled on an
        // idle; one starts an activity carrying the link in its "url" extra, the other opens a
        // second tab that loads the link.
        for (int what : new int[]{10002, 10004}) {
            Message reply = tab.handler.obtainMessage(102, what, 0, params);
            reply.getData().putString("url", "http://www.example.com/link");
            reply.getData().putString("title", "Link");
            reply.sendToTarget();
            idle();
        }
        assertEquals("http://www.example.com/link", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals(2, TabControl.getInstance().getChildCount());
        assertEquals("http://www.example.com/link", loaded());

        // The new tab is now current, so the phone-number press goes to it.
        tab = tab();
        longPress(tab, WebView.HitTestResult.PHONE_TYPE, "12345");
        DownloadTestSupport.clickMenu(R.string.contextmenu_dial_dot);
        // A phone hit offers a dial entry that starts an activity with a tel: URI built from the
        // number.
        assertEquals("tel:12345", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageDialogsProgressAndTitle() throws Exception {
        start(new Intent(app, ENBrowserActivity.class));
        WebViewTab tab = page("http://www.example.com/form", 1);
        WebView web = tab.webView;
        TabWebViewClient client = client(tab);
        final List<String> answers = new ArrayList<>();

        // The positive button passes the typed name and password to proceed, and the negative one
        // calls cancel, giving "me:pw" then "cancel".
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
                public void proceed(String user, String password) { answers.add(user + ":" + password); }
                public void cancel() { answers.add("cancel"); }
            }, "www.example.com", "realm");
            ((EditText) dialog(0).findViewById(R.id.username_edit)).setText("me");
            ((EditText) dialog(0).findViewById(R.id.password_edit)).setText("pw");
            click(dialog(0), button);
        }
        // The cast to BrowserActivity reaches the field, which is null again once the auth dialog
        // has been answered.
        assertNull(((BrowserActivity) activity).mHttpAuthDialog);

        SslErrorHandler ssl = new SslErrorHandler() {
            public void proceed() { answers.add("proceed"); }
            public void cancel() { answers.add("ssl cancel"); }
        };
        // An expired certificate, so the warning lists one problem.
        SslError error = new SslError(SslError.SSL_EXPIRED, new SslCertificate("www.example.com", "Test CA", new Date(), new Date()), "https://www.example.com/");
        client.onReceivedSslError(web, ssl, error);
        // The warning's placeholder holds a single row for this error.
        assertEquals(1, ((ViewGroup) dialog(0).findViewById(R.id.placeholder)).getChildCount());
        // Neutral opens the certificate view as the newest dialog; its positive button leads back
        // to the warning, whose positive button calls proceed.
        click(dialog(0), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(app.getString(R.string.view_certificate), shadowOf(dialog(0)).getTitle().toString());
        click(dialog(0), AlertDialog.BUTTON_POSITIVE);
        click(dialog(1), AlertDialog.BUTTON_POSITIVE); // the warning again, under the certificate
        // The same error again, this time declined, which calls cancel on the handler.
        client.onReceivedSslError(web, ssl, error);
        click(dialog(0), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("me:pw", "cancel", "proceed", "ssl cancel"), answers);

        // A timeout puts up the network error dialog; once it is confirmed, the client's error
        // queue is cleared to null.
        client.onReceivedError(web, android.webkit.WebViewClient.ERROR_TIMEOUT, "timed out", "http://www.example.com/form");
        assertEquals(app.getString(R.string.browserFrameNetworkErrorLabel), shadowOf(dialog(0)).getTitle().toString());
        click(dialog(0), AlertDialog.BUTTON_POSITIVE);
        assertNull(client.errorQueue);

        final List<Integer> sent = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message m) { sent.add(m.what); }
        };
        // The first message is "don't resend" and the second is "resend"; confirming sends only
        // the second, so the handler sees what 2.
        client.onFormResubmission(web, h.obtainMessage(1), h.obtainMessage(2));
        click(dialog(0), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(2), sent);

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onProgressChanged(web, 50);
        // Progress below 100 shows the title bar's progress bar with that value.
        assertEquals(View.VISIBLE, TitleView.getInstance().getProgressBar().getVisibility());
        assertEquals(50, TitleView.getInstance().getProgressBar().getProgress());
        // The visited-history call writes a row for the URL; the received title then replaces its
        // title, and both are polled because the write may complete later.
        client.doUpdateVisitedHistory(web, "http://www.example.com/form", false);
        DownloadTestSupport.waitFor(() -> !titleOf("http://www.example.com/form").isEmpty());
        chrome.onReceivedTitle(web, "Form");
        DownloadTestSupport.waitFor(() -> titleOf("http://www.example.com/form").equals("Form"));

        final Uri[][] picked = new Uri[1][];
        // Returning true means the browser takes the callback; it starts a chooser for result code
        // 4 and passes the picked URI back to the callback.
        assertTrue(chrome.onShowFileChooser(web, uris -> picked[0] = uris, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.txt")));
        assertEquals("file:///sdcard/a.txt", picked[0][0].toString());
    }

    private static String titleOf(String url) {
        android.database.Cursor c = BookmarkHistory.getUrlRows(url);
        try {
            // Gives "" when the URL has no row; the finally closes the cursor either way.
            return c.moveToFirst() ? c.getString(c.getColumnIndex("title")) : "";
        } finally {
            c.close();
        }
    }

    @Test
    public void securityCheckShowsTipsAndLock() throws Exception {
        // The stub answers checks of safe.example with these values.
        server.site("safe.example", "secure", "general");
        start(new Intent(app, ENBrowserActivity.class));
        harmCheck(true); // the security settings: block harmful sites, show the tips
        // Type -2 marks a load from the program rather than a typed one.
        WebViewTab tab = page("http://malware.example/", -2);
        until(() -> tab.dangerTip != null && tab.dangerTip.isShowing()); // the answer comes on its own thread
        // The check marks the tab "harm" and the URL bar shows the harm icon.
        assertEquals("harm", tab.getSecurityStatus());
        assertEquals(R.drawable.urlbar_ic_harm, lockIcon());
        // The tip's continue button dismisses it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dangerous_continue).performClick();
        assertFalse(tab.dangerTip.isShowing());

        page("http://safe.example/", -2);
        until(() -> tab.secureTip != null && tab.secureTip.isShowing()); // shown 540 ms after the answer
        assertEquals(R.drawable.urlbar_ic_certificate, lockIcon());
        // Four seconds of looper time are enough for the secure tip to close again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(tab.secureTip.isShowing());

        // A page of another site that names the checked one in its address is checked anew.
        server.site("news.example", "harm", "malware");
        page("http://news.example/?from=http://safe.example", -2);
        until(() -> tab.dangerTip.isShowing());
        // The settings are turned off again so later tests in the same process start without the
        // check, as the javadoc of harmCheck explains.
        harmCheck(false);
    }

    /** The settings last for the process, past each test's Application, so the field is set. */
    private static void harmCheck(boolean on) throws Exception {
        // The field is private and has no setter used here, so reflection sets it on the shared
        // settings instance.
        Field block = BrowserSettings.class.getDeclaredField("interceptHarmWebsite");
        block.setAccessible(true);
        block.setBoolean(BrowserSettings.getInstance(), on);
        // The tip setting takes "0" to show tips and "1" to hide them.
        BrowserSettings.getInstance().setRiskPrompt(on ? "0" : "1");
    }

    /** Polls while the main looper's clock moves on in 50 ms steps. */
    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 200 rounds: each one sleeps 10 ms of real time for the check's thread, then
        // moves the looper 50 ms, which is up to 10 s of looper time.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more, so a timeout fails here with the condition still false.
        assertTrue(done.call());
    }

    private static int lockIcon() {
        // The idle first applies any pending icon change before the drawable is read.
        idle();
        ImageButton icon = TitleView.getInstance().getFaviconButton();
        // Reports the drawable resource the bitmap was decoded from; this needs the button to hold
        // a BitmapDrawable.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void networkChangesReachTheBrowser() {
        start(new Intent(app, ENBrowserActivity.class));
        // With EXTRA_NO_CONNECTIVITY set the flag turns false; a broadcast without the extra turns
        // it back to true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();
        assertFalse(ApiConfig.networkAvailable);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(ApiConfig.networkAvailable);
    }

    @Test
    public void videoCustomViewOpensAndBackClosesIt() {
        start(new Intent(app, ENBrowserActivity.class));
        WebViewTab tab = page("http://www.example.com/video", 1);
        final boolean[] hidden = new boolean[1];
        View video = new View(activity);
        // The video view goes into custom_content, the main layout is hidden and the window is
        // made full screen.
        tab.getChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        FrameLayout container = activity.findViewById(R.id.custom_content);
        assertSame(container, video.getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.main_linearlayout).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back needs both the down and the up event; it calls the hide callback, removes the video
        // view and shows the main layout again.
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_linearlayout).getVisibility());
    }
}
