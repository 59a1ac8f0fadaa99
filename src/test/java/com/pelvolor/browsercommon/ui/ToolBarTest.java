package com.pelvolor.browsercommon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BookmarkHistoryActivity;
import com.pelvolor.browsercommon.DownloadFileActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ToolBarTest {
    private ENBrowserActivity activity;
    private BrowserToolBar bar;

    @Before
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(ENBrowserActivity.class).setup().get();
        idle();
        bar = BrowserToolBar.getInstance();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private com.pelvolor.browsercommon.TabView tab() {
        return TabControl.getInstance().getCurrentTab();
    }

    private void openPage(String url) {
        activity.loadUrl(url, -2);
        idle();
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private AlertDialog confirm(CheckBox dontAskAgain) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
        dontAskAgain.setChecked(true);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        return d;
    }

    @Test
    public void toolbarButtons() {
        openPage("http://localhost/a");
        assertEquals(1, tab().getProgress());
        click(bar.findViewById(R.id.imgbtn_back));
        assertEquals(0, tab().getProgress());
        click(bar.findViewById(R.id.imgbtn_go));
        assertEquals(1, tab().getProgress());
        click(bar.findViewById(R.id.imgbtn_gohome));
        assertEquals(0, tab().getProgress());
        click(bar.windowManagerButton);
        assertTrue(bar.isWindowManagerShowing());
        click(bar.menuButton);
        assertTrue(bar.isMainMenuShowing());
        assertFalse(bar.isWindowManagerShowing());
    }

    @Test
    public void mainMenuPageOne() {
        openPage("http://localhost/a");
        bar.showMenu(true);
        click(bar.bookmarkHistoryItem);
        assertEquals(BookmarkHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(bar.addBookmarkItem);
        assertEquals("http://localhost/a", nextStarted().getStringExtra("url"));
        click(bar.shareItem);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        click(bar.downloadItem);
        assertEquals(DownloadFileActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(bar.fullScreenItem);
        assertTrue(activity.isFullScreenMode());
        click(bar.fullScreenItem);
        assertFalse(activity.isFullScreenMode());
    }

    @Test
    public void modesAskOnceAndReachSettingsAndTabs() {
        openPage("http://localhost/a");
        WebSettings ws = ((WebView) tab().getContentView()).getSettings();
        BrowserSettings s = BrowserSettings.getInstance();
        bar.showMenu(true);

        click(bar.lowCarbonItem);
        confirm(bar.lowCarbonBox);
        assertTrue(s.isLowCarbonMode() && s.isOpenLowCarbonDialog());
        assertFalse(ws.getLoadsImagesAutomatically());
        click(bar.lowCarbonItem);
        assertFalse(s.isLowCarbonMode());
        assertTrue(ws.getLoadsImagesAutomatically());
        AlertDialog last = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(bar.lowCarbonItem);
        assertTrue(s.isLowCarbonMode());
        assertSame(last, ShadowAlertDialog.getLatestDialog());

        click(bar.privacyItem);
        confirm(bar.privacyBox);
        assertTrue(s.isPrivateMode());
        assertFalse(ws.getSaveFormData());
        assertEquals(WebSettings.LOAD_NO_CACHE, ws.getCacheMode());

        click(bar.mobileModeItem);
        confirm(bar.openMobileModeBox);
        assertTrue(s.isMobileMode() && s.isOpenMobileModeDialog());
        click(bar.mobileModeItem);
        confirm(bar.exitMobileModeBox);
        assertFalse(s.isMobileMode());
        assertTrue(s.isExitMobileModeDialog());

        click(bar.settingsItem);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nightModeDialog() {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        bar.showMenu(true);
        click(bar.nightModeItem);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CheckBox box = d.findViewById(android.R.id.checkbox);
        SeekBar slider = d.findViewById(R.id.seekbar);
        box.setChecked(true);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
                activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        slider.setProgress(128);
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(BrowserSettings.getInstance().isNightMode());
        assertEquals(128, BrowserSettings.getInstance().getBrightness());

        click(bar.nightModeItem);
        d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) d.findViewById(android.R.id.checkbox)).setChecked(false);
        click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void windowManagerSwitchesClosesAndAddsTabs() {
        openPage("http://localhost/a");
        TabControl tc = TabControl.getInstance();
        click(bar.windowManagerButton);
        GridView grid = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid);
        ThumbnailAdapter adapter = (ThumbnailAdapter) grid.getAdapter();
        assertEquals(tc.getChildCount() + 1, adapter.getCount());
        View addTab = adapter.getView(adapter.getCount() - 1, null, grid);
        click(addTab.findViewById(R.id.wm_ic_framelayout));
        assertEquals(2, tc.getChildCount());
        assertEquals(1, tc.getCurrentIndex());

        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        click(bar.windowManagerButton);
        assertNotNull(adapter.thumbs[1]);
        click(adapter.getView(0, null, grid).findViewById(R.id.iv_thumb));
        assertEquals(0, tc.getCurrentIndex());
        click(adapter.getView(1, null, grid).findViewById(R.id.ib_close));
        assertEquals(1, tc.getChildCount());
    }

    @Test
    public void tabStripSwitchesAndCloses() {
        TabControl tc = TabControl.getInstance();
        tc.addTab(true, 0, null);
        idle();
        TabSwitcher strip = (TabSwitcher) ((ViewGroup) activity.findViewById(R.id.TabScrollView)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        click(((ViewGroup) strip.getChildAt(0)).getChildAt(0));
        assertEquals(0, tc.getCurrentIndex());
        assertEquals(0, strip.getCurrentIndex());
        click(((ViewGroup) strip.getChildAt(0)).getChildAt(1));
        assertEquals(1, tc.getChildCount());
        assertEquals(1, strip.getChildCount());
    }
}
