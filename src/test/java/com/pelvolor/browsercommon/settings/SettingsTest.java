/*
 * Drives the settings tabs of SettingsActivity on top of a browser with one loaded tab, then reads
 * that tab's WebSettings and the BrowserSettings singleton to see each choice arrive. AsyncTasks
 * run inline through the overridden executor, the stub server answers requests, and the settings
 * activity is built from an intent on the browser activity. Most WebSettings checks come after
 * pause(), which pauses the settings activity. The low carbon and private mode checks read the
 * tab's settings right after the click. Each preference screen is a tab whose content intent is
 * built into its own PreferenceActivity, so a key is found only on the tab that holds it.
 */
package com.pelvolor.browsercommon.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ApiStubServer server;
    private ActivityController<ENBrowserActivity> browserController;
    private ENBrowserActivity browser;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    private WebSettings tabSettings;
    private BrowserSettings s;

    /** Opens a page, then Settings as the main menu's item does (ui.ToolBarTest clicks it). */
    @Before
    public void openSettings() throws Exception {
        server = ApiStubServer.start();
        server.pointClient();
        // Runnable::run makes AsyncTask work execute on the calling thread, so its result is in
        // place when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // startApp runs once per process: bind the settings to this test's application.
        com.pelvolor.browser.settings.BrowserSettings.getInstance(RuntimeEnvironment.getApplication());
        browserController = Robolectric.buildActivity(ENBrowserActivity.class).setup();
        browser = browserController.get();
        browser.loadUrl("http://localhost/a", -2);
        ShadowLooper.idleMainLooper();
        // One WebSettings object is kept for the whole test; later checks read it to see what the
        // settings screens pushed to the current tab.
        tabSettings = ((WebView) TabControl.getInstance().getCurrentTab().getContentView()).getSettings();
        controller = Robolectric.buildActivity(SettingsActivity.class, new Intent(browser, SettingsActivity.class)).setup();
        settings = controller.get();
        s = BrowserSettings.getInstance();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        // The settings activity is torn down before the browser, and the server is stopped last.
        browserController.pause().stop().destroy();
        server.stop();
    }

    private PreferenceActivity screen(String tag) throws Exception {
        settings.getTabHost().setCurrentTabByTag(tag);
        Intent tab = shadowOf(shadowOf(settings.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        // The tab's intent names the screen's class; asSubclass throws if it is not a
        // PreferenceActivity.
        Class<? extends PreferenceActivity> c = Class.forName(tab.getComponent().getClassName()).asSubclass(PreferenceActivity.class);
        return Robolectric.buildActivity(c, tab).setup().get();
    }

    /** Clicks the row as a user would: a two-state row flips, a yes/no row is answered. */
    private static void set(PreferenceActivity a, String key, boolean on) {
        Preference p = a.findPreference(key);
        if (p instanceof TwoStatePreference) {
            // A two-state row is clicked only when its state differs from the wanted one, so
            // setting an unchecked row to false does nothing; any other row is always clicked and
            // its dialog answered, yes for true.
            if (((TwoStatePreference) p).isChecked() != on) p.performClick(a.getPreferenceScreen());
        } else {
            p.performClick(a.getPreferenceScreen());
            answer(on);
        }
    }

    private static void answer(boolean yes) {
        // Idling first lets the dialog from the click show; idling after lets the chosen button's
        // action run.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void choose(PreferenceActivity a, String key, String value) {
        ListPreference p = (ListPreference) a.findPreference(key);
        p.performClick(a.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        // The item is picked by the index of the value among the entry values; findIndexOfValue
        // gives -1 for a value that is not listed.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(p.findIndexOfValue(value));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only the settings activity is paused; the tests check the tab's WebSettings after this call.
     */
    private void pause() {
        controller.pause();
    }

    @Test
    public void generalScreen() throws Exception {
        PreferenceActivity general = screen("commonSetting");
        choose(general, "text_size", "LARGER");
        choose(general, "zoom_density", "FAR");
        choose(general, "user_agent", "3");
        pause();
        assertEquals(WebSettings.TextSize.LARGER, tabSettings.getTextSize());
        assertEquals(WebSettings.ZoomDensity.FAR, tabSettings.getDefaultZoom());
        // User agent choice "3" gives a string that contains "X11".
        assertTrue(tabSettings.getUserAgentString().contains("X11"));
    }

    @Test
    public void advancedScreenAndLowCarbonMode() throws Exception {
        PreferenceActivity adv = screen("advancedSetting");
        choose(adv, "text_encode", "UTF-8");
        set(adv, "autofit_page", false);
        set(adv, "overview_mode", true);
        set(adv, "enable_flash", false);
        pause();
        assertEquals("UTF-8", tabSettings.getDefaultTextEncodingName());
        assertEquals(WebSettings.LayoutAlgorithm.NORMAL, tabSettings.getLayoutAlgorithm());
        assertTrue(tabSettings.getLoadWithOverviewMode());
        // With flash unticked the plugin state is ON_DEMAND, not OFF.
        assertEquals(WebSettings.PluginState.ON_DEMAND, tabSettings.getPluginState());

        set(adv, "low_carbon_mode", true);
        // Low carbon mode removes the image and flash rows and, with no pause, turns off automatic
        // images and sets plugins to OFF on the tab.
        assertTrue(s.isLowCarbonMode());
        assertNull(adv.findPreference("enable_image"));
        assertNull(adv.findPreference("enable_flash"));
        assertFalse(tabSettings.getLoadsImagesAutomatically());
        assertEquals(WebSettings.PluginState.OFF, tabSettings.getPluginState());
        set(adv, "low_carbon_mode", false);
        // Leaving low carbon mode turns images back on at once and brings back enable_image, which
        // set then finds.
        assertTrue(tabSettings.getLoadsImagesAutomatically());
        set(adv, "enable_image", false);
        pause();
        assertFalse(tabSettings.getLoadsImagesAutomatically());
    }

    @Test
    public void securityScreenAndPrivateMode() throws Exception {
        PreferenceActivity sec = screen("securitySetting");
        for (String key : new String[]{"intercept_harm_website", "js_open_window_blocked", "enable_appcache",
                "record_history", "save_password", "save_form_data", "enable_geolocation"}) {
            set(sec, key, false);
        }
        // After all seven rows are off, the checks below read the combined result on the singleton
        // and the tab.
        pause();
        assertFalse(s.isInterceptHarmWebsite() || s.isRecordHistory());
        assertTrue(tabSettings.getJavaScriptCanOpenWindowsAutomatically());
        assertFalse(tabSettings.getSavePassword() || tabSettings.getSaveFormData());
        assertEquals(WebSettings.LOAD_NO_CACHE, tabSettings.getCacheMode());

        set(sec, "save_form_data", true);
        set(sec, "private_mode", true);
        // Private mode hides save_form_data and turns form saving off at once; leaving it brings
        // the row back, and after the pause form saving is on again because the row had been set
        // to true.
        assertTrue(s.isPrivateMode());
        assertNull(sec.findPreference("save_form_data"));
        assertFalse(tabSettings.getSaveFormData());
        set(sec, "private_mode", false);
        pause();
        assertNotNull(sec.findPreference("save_form_data"));
        assertTrue(tabSettings.getSaveFormData());
    }

    @Test
    public void harmfulSiteBlockingStartsOffAndTheRowTurnsItOn() throws Exception {
        PreferenceActivity sec = screen("securitySetting");
        // The row starts unchecked before anything is changed.
        assertFalse(((TwoStatePreference) sec.findPreference("intercept_harm_website")).isChecked());
        pause();
        assertFalse(s.isInterceptHarmWebsite());
        set(sec, "intercept_harm_website", true);
        pause();
        assertTrue(s.isInterceptHarmWebsite());
    }

    @Test
    public void clearBrowsingDataAndDownloadRecords() throws Exception {
        BookmarkHistory.recordVisit("http://localhost/visited");
        CookieManager.getInstance().setCookie("http://localhost/", "a=b");
        // A visit, a cookie and a download row give both clear actions something to remove.
        ContentValues download = new ContentValues();
        download.put("uri", "http://localhost/f.zip");
        download.put("status", 200);
        browser.getContentResolver().insert(DownloadProvider.CONTENT_URI, download);
        PreferenceActivity sec = screen("securitySetting");
        sec.findPreference("clear_browser_data").performClick(sec.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(2); // cookies unticked: only the other items are cleared
        answer(true);
        // History is emptied while the cookie and the download row stay, so the browsing data
        // clear leaves download records alone.
        assertEquals(0, BookmarkHistory.getMostVisited(20).getCount());
        assertTrue(CookieManager.getInstance().hasCookies());
        assertEquals(1, count());
        // The next dialog shows all six ticked again, and clears them all.
        sec.findPreference("clear_browser_data").performClick(sec.getPreferenceScreen());
        answer(true);
        assertFalse(CookieManager.getInstance().hasCookies());
        set(sec, "clear_download_data", true);
        assertEquals(0, count());
    }

    private int count() {
        // try-with-resources closes the cursor after the count is read.
        try (Cursor c = browser.getContentResolver().query(DownloadProvider.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void resetToDefaults() throws Exception {
        PreferenceActivity general = screen("commonSetting");
        choose(general, "text_size", "LARGER");
        // Menu item 0 asks for a reset; the positive answer writes the defaults, so text_size
        // reads "NORMAL", and after the pause the tab's text size is NORMAL too.
        shadowOf((android.app.Activity) settings).clickMenuItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("NORMAL", PreferenceManager.getDefaultSharedPreferences(settings).getString("text_size", null));
        pause();
        assertEquals(WebSettings.TextSize.NORMAL, tabSettings.getTextSize());
    }

    @Test
    public void footerBackAndMoreSettings() throws Exception {
        // imgBtn2 starts the system settings screen; imgBtn1 closes the settings activity.
        settings.findViewById(R.id.imgBtn2).performClick();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf((android.app.Activity) settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.imgBtn1).performClick();
        assertTrue(settings.isFinishing());
    }
}
