/*
 * Exercises both share paths of the browser while ApiStubServer is running: the main menu's share
 * page item and the link context menu's share link item. The test loads a page and then calls the
 * tab's WebViewClient and chrome client by hand for page start, history update, title and page
 * finish. It waits for the visit row, which is written on another thread. Sharing the link then
 * takes a registered share target, a hit test result, a touch and a long press, and a hand-built
 * reply message to the tab's handler before the share dialog lists its rows.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.stub.ApiStubServer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String PAGE = "http://www.example.com/page";

    @Test
    public void shareThePageAndALinkFromTheMenus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started before the try, so the finally block stops it even when an assert fails.
        ApiStubServer server = ApiStubServer.start();
        try {
            ((BrowserApp) app).startApp();
            server.pointClient();
            BrowserSettings.htmlPath = app.getFilesDir() + "/html/"; // not the host's /data
            ActivityController<ENBrowserActivity> browser = Robolectric.buildActivity(ENBrowserActivity.class).setup();
            ENBrowserActivity activity = browser.get();
            activity.loadUrl(PAGE, 1);
            WebViewTab tab = (WebViewTab) TabControl.getInstance().getCurrentTab();
            TabWebViewClient client = (TabWebViewClient) shadowOf(tab.webView).getWebViewClient();
            // The shadow WebView loads no page, so the client callbacks are driven directly in the
            // order a real load would call them.
            client.onPageStarted(tab.webView, PAGE, null);
            client.doUpdateVisitedHistory(tab.webView, PAGE, false);
            // Polls up to 2000 times with 10 ms sleeps, idling the main looper between polls, and
            // fails if the visit row never appears.
            DownloadTestSupport.waitFor(() -> {
                Cursor visit = BookmarkHistory.getUrlRows(PAGE); // written on its own thread
                try {
                    return visit.moveToFirst();
                } finally {
                    visit.close();
                }
            });
            tab.getChromeClient().onReceivedTitle(tab.webView, "Example Page");
            client.onPageFinished(tab.webView, PAGE);
            // Idling after onPageFinished lets the posted work from the callbacks finish before
            // the menu opens.
            ShadowLooper.idleMainLooper();

            activity.findViewById(R.id.imgbtn_menu).performClick();
            ShadowLooper.idleMainLooper();
            DownloadTestSupport.clickMenu(R.string.mainmenu_sharepage);
            // The page share goes out as a SEND whose text is the shown title, a newline and the
            // address.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, page.getAction());
            // The title the browser shows (the host's WebView reports the address as the title).
            assertEquals(tab.getTitle() + "\n" + PAGE, page.getStringExtra(Intent.EXTRA_TEXT));

            // An app that takes text, a long press on a link to the page, and the engine's answer to
            // the href request.
            ResolveInfo notes = new ResolveInfo();
            // An app is registered for a text/plain SEND; the dialog rows checked below are still
            // the SMS, email and more entries.
            notes.activityInfo = new ActivityInfo();
            notes.activityInfo.packageName = "com.example.notes";
            notes.activityInfo.name = "com.example.notes.Share";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
            shadowOf(tab.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, PAGE));
            long t = SystemClock.uptimeMillis();
            // A down event at (50, 400) goes through the tab itself before the long press on its
            // WebView.
            tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
            shadowOf(tab.webView).getOnLongClickListener().onLongClick(tab.webView);
            DownloadTestSupport.clickMenu(R.string.contextmenu_sharelink);
            HashMap<String, Object> params = new HashMap<>();
            params.put("webview", tab.webView);
            // The reply carries the WebView in the map passed as obj and the link under "url" in
            // its data bundle; it is handled on the idle that follows.
            Message reply = tab.handler.obtainMessage(102, 10003, 0, params);
            reply.getData().putString("url", PAGE);
            reply.sendToTarget();
            ShadowLooper.idleMainLooper();

            ListView rows = (ListView) shadowOf(ShareUtils.shareDialog).getView();
            // Each label is read by building that row's view from the adapter and reading its
            // R.id.text.
            String[] labels = new String[rows.getAdapter().getCount()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.text)).getText().toString();
            }
            assertEquals(app.getString(R.string.weibo_quickaction_sms) + "," + app.getString(R.string.weibo_quickaction_email)
                    + "," + app.getString(R.string.weibo_quickaction_more), String.join(",", labels));
            // Position 2 is the third row, "more", which sends a plain SEND with the received
            // title, a newline and the link.
            rows.performItemClick(rows, 2, 2);
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, link.getAction());
            assertEquals("Example Page\n" + PAGE, link.getStringExtra(Intent.EXTRA_TEXT));
            // Choosing a row also clears ShareUtils.shareDialog.
            assertNull(ShareUtils.shareDialog);
            // The activity is torn down while the server still runs; the server stops in finally.
            browser.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
