package com.pelvolor.browsercommon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.widget.QuickActionItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UrlBarTest {
    private ENBrowserActivity activity;
    private UrlBar bar;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ENBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        bar = activity.findViewById(R.id.UrlBar);
    }

    private void click(int id) {
        bar.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void startEditing() {
        long t = SystemClock.uptimeMillis();
        bar.urlInput.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(bar.isEditing());
    }

    private static String lastLoaded() {
        WebView web = (WebView) TabControl.getInstance().getCurrentTab().getContentView();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void suggestionsClearCancelAndEnter() {
        BookmarkHistory.recordVisit("http://localhost/visited");
        startEditing();
        SuggestionAdapter adapter = (SuggestionAdapter) bar.urlInput.getAdapter();
        Cursor mostVisited = adapter.runQueryOnBackgroundThread("");
        assertEquals(1, mostVisited.getCount());
        assertNotNull(adapter.runQueryOnBackgroundThread("visited"));

        bar.urlInput.setText("local");
        assertEquals(View.VISIBLE, bar.findViewById(R.id.urlbar_visitebtn).getVisibility());
        click(R.id.urlbar_clearbtn_frame);
        assertEquals("", bar.urlInput.getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.urlbar_cancelbtn).getVisibility());
        click(R.id.urlbar_cancelbtn);
        assertFalse(bar.isEditing());

        startEditing();
        bar.urlInput.setText("http://localhost/typed");
        bar.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertEquals("http://localhost/typed", lastLoaded());
    }

    @Test
    public void searchEngineChoiceSticks() {
        startEditing();
        click(R.id.urlbar_search_frame);
        List<QuickActionItem> items = new ArrayList<>();
        collect((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), items);
        assertTrue(items.size() >= 2);
        items.get(items.size() - 1).performClick();
        assertEquals(items.size() - 1, BrowserSettings.getInstance().getSearchEngine());
        assertEquals(items.size() - 1, android.preference.PreferenceManager
                .getDefaultSharedPreferences(activity).getInt("search_engine", 0));
    }

    private static void collect(ViewGroup group, List<QuickActionItem> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof QuickActionItem) out.add((QuickActionItem) v);
            else if (v instanceof ViewGroup) collect((ViewGroup) v, out);
        }
    }

    @Test
    public void titleBarHidesOnScrollAndComesBack() {
        activity.loadUrl("http://localhost/long", -2);
        ShadowLooper.idleMainLooper();
        SlidingWebView web = (SlidingWebView) TabControl.getInstance().getCurrentTab().getContentView();
        web.onScrollChanged(0, 120, 0, 60);
        assertEquals(View.INVISIBLE, web.toolbar.getVisibility());
        web.scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        web.handleTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        web.handleTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        web.handleTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
        assertEquals(View.VISIBLE, web.toolbar.getVisibility());
    }
}
