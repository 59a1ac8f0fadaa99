/*
 * Holds the browser's settings in one object exposed through a static instance, loads them from
 * two SharedPreferences stores, and pushes them onto every registered WebView WebSettings. The
 * constructor calls the subclass's initialize() and derives storage paths and the app-cache quota
 * from the static context. It then runs syncFromPreferences, which reads user options from the
 * default preferences and version counters and timestamps from a private file named after TAG. A
 * WebSettings added through addWebSettings gets the current values at once, and again through
 * updateAllWebSettings after each sync and each private or low-carbon mode change. Setters write
 * through to preferences only when the value changes, and static helpers clear cookies, history,
 * form data, passwords, web storage, geolocation permissions and icons.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.pelvolor.api.ApiConfig;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.search.EngineTag;
import com.pelvolor.browsercommon.util.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply initialize(), which runs first in the constructor before anything reads the
 * static context, so context has to be assigned by then for paths, cache and preferences to be set
 * up.
 */
public abstract class BrowserSettings {

    private static final String TAG = "BrowserSettings";

    /**
     * Returned by getInstance(); nothing in this class assigns it, so it stays null until a
     * subclass does.
     */
    protected static BrowserSettings instance;
    /**
     * Shared by every static helper and by the preference accessors; while it is null,
     * getPreferences and the clear helpers throw NullPointerException.
     */
    protected static Context context;

    /**
     * The constructor fills these in as /data/data/<package>/NSBrowser/html/, icon/ and webapp/;
     * they stay empty strings if construction fails before that point.
     */
    public static String htmlPath = "";
    public static String iconPath = "";
    public static String webappPath = "";

    protected boolean fullScreenMode = false;
    protected boolean lowCarbonMode = false;
    protected boolean privateMode = false;
    /**
     * Default 2, replaced by "lock_screen_mode" from the default preferences on sync.
     */
    protected int lockScreenMode = 2;
    protected boolean mobileMode = false;
    protected boolean nightMode = false;
    protected EngineTag syncManager;
    /**
     * These font sizes are static, never read from preferences, and applied as fixed values to
     * every WebSettings; textSize and zoomDensity are static too and are overwritten on each sync.
     */
    protected static int minimumFontSize = 8;
    protected static int minimumLogicalFontSize = 8;
    protected static int defaultFontSize = 16;
    protected static int defaultFixedFontSize = 13;
    protected boolean enableFlash = true;
    protected boolean enableImages = true;
    protected boolean jsOpenWindowBlocked = true;
    protected boolean autofitPage = true;
    protected boolean saveFormData = true;
    /**
     * Overwritten twice during construction: first by the string resource (or "Latin-1" if that
     * lookup fails), then by the "text_encode" preference, which defaults to "GBK".
     */
    protected String textEncoding = "gbk";
    protected boolean savePassword = true;
    protected WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
    protected static WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
    protected static WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
    protected boolean overviewMode = false;
    protected boolean recordHistory = true;
    protected String userAgentType = "0";
    protected boolean isFirstLaunching = true;
    protected int versionCode = 0;
    protected boolean interceptHarmWebsite = true;
    protected String riskPrompt = "1";
    protected boolean checkDownload = true;
    protected int brightness = 51;
    /**
     * Starts at 0 and is loaded from "exit_app_clear_option"; setExitAppClearOption can only move
     * it to 3.
     */
    protected int exitAppClearOption;
    /**
     * -1 until sync; after sync a missing "first_launch_time" key yields 0, not -1.
     */
    protected long firstLaunchTime = -1;
    /**
     * Null until syncFromPreferences sets it; setDownloadPath compares against it, so it relies on
     * a completed sync.
     */
    protected String downloadPath;

    protected int navigationCateVersion = 0;
    protected int hotlinkVersion = 1;
    protected int searchEngineVersion = 1;
    protected int keywordVersion = 1;
    protected int navigationPageVersion = 0;
    /**
     * Starts at the construction time and is kept only if "sync_bookmark_time" is absent from the
     * private store.
     */
    protected long syncBookmarkTime = System.currentTimeMillis();

    protected int exitAppOption = 1;
    protected int searchEngineLocalVersion = -1;

    protected boolean openPrivacyDialog = false;
    protected boolean openLowCarbonDialog = false;
    protected boolean openMobileModeDialog = false;
    protected boolean exitMobileModeDialog = false;
    protected boolean webappRemind = true;
    protected String userAgent = null;
    protected int searchEngine = 0;
    protected boolean enableAppCache = true;
    protected boolean enableDatabase = true;
    protected boolean enableDomStorage = true;
    protected boolean enableGeolocation = true;

    /**
     * Long.MAX_VALUE until the constructor replaces it with the QuotaPolicy quota;
     * resetPreferences recomputes it the same way.
     */
    protected long appCacheMaxSize = Long.MAX_VALUE;

    protected String appCachePath = "";
    protected String databasePath = "";
    protected String geolocationPath = "";
    /**
     * The user-agent strings embed the lower-cased default locale at class-load time;
     * setUserAgentBase rebuilds them around a caller-given token, and syncFromPreferences picks
     * one of them according to userAgentType.
     */
    private static String desktopUserAgent = "Mozilla/5.0 (X11; Linux x86_64; "+Locale.getDefault().toString().toLowerCase()+") AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.34 Safari/534.24";
    private static String firefoxUserAgent = "Mozilla/5.0 (Windows NT 5.1; rv:8.0; "+Locale.getDefault().toString().toLowerCase()+") Gecko/20100101 Firefox/8.0 ";
    private static String iPhoneUserAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_0 like Mac OS X; "+Locale.getDefault().toString().toLowerCase()+") AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 Mobile/8A293 Safari/6531.22.7";
    private static String iPadUserAgent = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; "+Locale.getDefault().toString().toLowerCase()+") AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B367 Safari/531.21.10";
    private static String androidUserAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + java.util.Locale.getDefault().toString().toLowerCase() + "; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    /**
     * WebSettings kept in step with this object; updateAllWebSettings rewrites each entry through
     * applyWebSettings.
     */
    protected List webSettingsList = new ArrayList();

    /**
     * Created lazily by addListener, so it is null until the first listener arrives; every notify
     * path checks for null first.
     */
    protected List listeners;
    /**
     * Built in the constructor from app-cache storage stats and file size, and null if
     * construction failed before that step.
     */
    protected QuotaPolicy cache;
    /**
     * Formats only the calendar day in the default time zone, so isRequestStale compares dates,
     * not times of day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
    /**
     * Reused by isRequestStale on each call instead of allocating new Date objects.
     */
    private Date today = new Date();
    private Date requestDate = new Date();
    /**
     * Set true in the constructor and by markNeedsSync, and cleared only at the very end of
     * syncFromPreferences; while it is false, syncFromPreferences does nothing.
     */
    private boolean needsSync;

    /**
     * Removing an already-present listener before adding it keeps the list free of duplicates and
     * moves that listener to the end of the notification order.
     */
    public final void addListener(SettingsListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        listeners.add(listener);
    }

    /**
     * Uses the same de-duplication as addListener; the settings object receives every current
     * value right away rather than at the next sync.
     */
    public final void addWebSettings(WebSettings settings) {
        if (webSettingsList.contains(settings)) {
            webSettingsList.remove(settings);
        }
        webSettingsList.add(settings);
        applyWebSettings(settings);
    }

    public final void clearListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            listeners.clear();
        }
    }

    public final void clearWebSettingsList() {
        webSettingsList.clear();
    }

    /**
     * The object keeps whatever values were last applied; removal only stops later updates from
     * reaching it.
     */
    public final void removeWebSettings(WebSettings settings) {
        if (webSettingsList.contains(settings)) {
            webSettingsList.remove(settings);
        }
    }

    /**
     * A listener that was never added leaves the list unchanged.
     */
    public final void removeListener(SettingsListener listener) {
        if (listeners != null && !listeners.isEmpty())
            listeners.remove(listener);
    }

    /**
     * Order matters: initialize() runs first, then the encoding lookup, then the paths.
     * appCachePath must exist before QuotaPolicy is built, and appCacheMaxSize must hold the quota
     * before any WebSettings is configured.
     */
    protected BrowserSettings() {
        initialize();
        // A failed lookup is logged and replaced by "Latin-1"; syncFromPreferences overwrites the
        // value anyway from the "text_encode" preference.
        try {
            textEncoding = context.getText(R.string.pref_default_text_encoding_default).toString();
        } catch (Exception ex) {
            AppLogger.warn(TAG, "init", ex);
            textEncoding = "Latin-1";
        }
        try {
            BrowserSettings.htmlPath = "/data/data/" + context.getPackageName() + "/NSBrowser/html/";
            BrowserSettings.iconPath = "/data/data/" + context.getPackageName() + "/NSBrowser/icon/";
            BrowserSettings.webappPath = "/data/data/" + context.getPackageName() + "/NSBrowser/webapp/";
            // getDir with mode 0 creates a private app directory if needed and returns it; the
            // three directories feed setAppCachePath, setDatabasePath and
            // setGeolocationDatabasePath.
            appCachePath = context.getDir("appcache", 0).getPath();
            cache = new QuotaPolicy(new StatFsStorageStats(this.appCachePath), new AppCacheFileSize(this.appCachePath));
            appCacheMaxSize = cache.getQuota();
            databasePath = context.getDir("databases", 0).getPath();
            geolocationPath = context.getDir("geolocation", 0).getPath();
            // Forces the first syncFromPreferences to run; any exception from here on is only
            // logged, which leaves later fields at their declared defaults.
            needsSync = true;
            syncFromPreferences();
        } catch (Exception e) {
            AppLogger.error(TAG, "exception was thrown : " + e.getMessage());
        }
    }

    /**
     * Called from this class's constructor, so a subclass's own field initializers have not yet
     * run when it executes.
     */
    abstract protected void initialize();

    /**
     * Reloads all settings from the shared preferences when they are marked as out of date.
     */
    final void syncFromPreferences() {
        // Guarded so repeat calls cost nothing; only the constructor and markNeedsSync re-arm it.
        if (needsSync) {
            AppLogger.verbose(TAG, "%%%syncSharedPreferences");
            // p holds user-facing options from the default preferences; s is the private file
            // named after TAG that holds version counters, timestamps and request records.
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences s = getPreferences();
            enableImages = p.getBoolean("enable_image", true);
            jsOpenWindowBlocked = p.getBoolean("js_open_window_blocked", true);
            savePassword = p.getBoolean("save_password", true);
            saveFormData = p.getBoolean("save_form_data", true);
            // valueOf throws IllegalArgumentException for a stored name that is not an enum
            // constant, which aborts the sync and leaves needsSync true.
            textSize = WebSettings.TextSize.valueOf(p.getString("text_size", WebSettings.TextSize.NORMAL.name()));
            zoomDensity = WebSettings.ZoomDensity.valueOf(p.getString("zoom_density", WebSettings.ZoomDensity.MEDIUM.name()));
            textEncoding = p.getString("text_encode", "GBK");
            enableFlash = p.getBoolean("enable_flash", true);
            autofitPage = p.getBoolean("autofit_page", true);
            overviewMode = p.getBoolean("overview_mode", false);
            recordHistory = p.getBoolean("record_history", true);
            userAgentType = p.getString("user_agent", "0");
            // Uses the current field value as the default, so a missing key keeps whatever the
            // field already holds (true on first construction).
            interceptHarmWebsite = p.getBoolean("intercept_harm_website", interceptHarmWebsite);
            riskPrompt = p.getString("risk_prompt", "1");
            checkDownload = p.getBoolean("check_download", true);
            searchEngine = p.getInt("search_engine", 0);
            brightness = p.getInt("brightness", 51);
            // Derived rather than stored: autofit on gives NARROW_COLUMNS, and autofit off gives
            // NORMAL.
            if (autofitPage) {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
            } else {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
            }
            // Cookies are accepted on every sync whatever the preferences say, private mode
            // included.
            CookieManager.getInstance().setAcceptCookie(true);

            enableAppCache = p.getBoolean("enable_appcache", true);
            enableDatabase = p.getBoolean("enable_database", true);
            enableDomStorage = p.getBoolean("enable_domstorage", true);
            enableGeolocation = p.getBoolean("enable_geolocation", true);

            privateMode = p.getBoolean("private_mode", false);
            lowCarbonMode = p.getBoolean("low_carbon_mode", false);
            lockScreenMode = p.getInt("lock_screen_mode", 2);
            mobileMode = p.getBoolean("mobile_mode", false);
            nightMode = p.getBoolean("night_mode", false);
            fullScreenMode = p.getBoolean("full_screen_mode", false);
            openLowCarbonDialog = p.getBoolean("open_low_carbon_dialog", false);
            openMobileModeDialog = p.getBoolean("open_mobile_mode_dialog", false);
            openPrivacyDialog = p.getBoolean("open_privacy_dialog", false);
            exitMobileModeDialog = p.getBoolean("exit_mobile_mode_dialog", false);
            exitAppOption = p.getInt("exit_app_option", 1);
            exitAppClearOption = p.getInt("exit_app_clear_option", 0);
            // The fallback depends on whether external storage is mounted: mounted gives
            // "/sdcard/download/" and any other state gives "/download/". A stored "download_path"
            // overrides both.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                downloadPath = "/download/";
            } else {
                downloadPath = "/sdcard/download/";
            }
            downloadPath = p.getString("download_path", downloadPath);

            String ua = userAgentType;

            // Starts from the stock string of a freshly built WebView. The values "1" to "4"
            // replace it with the iPhone, iPad, desktop and Firefox strings, while "0", empty or
            // any other value such as "5" keeps the stock one.
            userAgent = new WebView(context).getSettings().getUserAgentString();
            if (!TextUtils.isEmpty(ua) && !ua.equals("0")) {
                if (ua.equals("1")) {
                    userAgent = iPhoneUserAgent;
                } else if (ua.equals("2")) {
                    userAgent = iPadUserAgent;
                } else if (ua.equals("3")) {
                    userAgent = desktopUserAgent;
                } else if (ua.equals("4")) {
                    userAgent = firefoxUserAgent;
                }
            }
            // Falls back to the first registered WebSettings when the stock lookup returned null.
            if (userAgent == null && !webSettingsList.isEmpty()) {
                userAgent = ((WebSettings) webSettingsList.get(0)).getUserAgentString();
            }
            // Publishes the chosen user agent to ApiConfig, then pushes all settings to every
            // registered WebSettings.
            ApiConfig.defaultTag = userAgent;
            updateAllWebSettings();
            // The values from the private store that follow do not feed applyWebSettings, so
            // reading them after the push does not change any WebView setting.
            isFirstLaunching = s.getBoolean("is_first_launching", isFirstLaunching);
            versionCode = s.getInt("version_code", versionCode);
            navigationCateVersion = s.getInt("navigation_cate_version", navigationCateVersion);
            navigationPageVersion = s.getInt("navigation_page_version", navigationPageVersion);
            hotlinkVersion = s.getInt("hotlink_version", hotlinkVersion);
            searchEngineVersion = s.getInt("search_engine_version", searchEngineVersion);
            searchEngineLocalVersion = s.getInt("search_engine_local_version", searchEngineLocalVersion);
            keywordVersion = s.getInt("keyword_sversion", keywordVersion);
            syncBookmarkTime = s.getLong("sync_bookmark_time", syncBookmarkTime);
            firstLaunchTime = s.getLong("first_launch_time", 0);
            webappRemind = s.getBoolean("webapp_remind", true);

            // Cleared last, so an exception anywhere above leaves the flag set and the next call
            // retries the whole read.
            needsSync = false;
        }
    }

    /**
     * Pushes every cached field onto one WebSettings. Low-carbon mode forces images and plugins
     * off whatever the image and Flash options say. Private mode forces form data, passwords and
     * geolocation off and caching to LOAD_NO_CACHE.
     */
    private void applyWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(userAgent);
        settings.setDefaultTextEncodingName(textEncoding);
        settings.setMinimumFontSize(minimumFontSize);
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        settings.setDefaultFontSize(defaultFontSize);
        settings.setDefaultFixedFontSize(defaultFixedFontSize);
        settings.setTextSize(textSize);
        settings.setDefaultZoom(zoomDensity);
        settings.setLayoutAlgorithm(layoutAlgorithm);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(overviewMode);
        settings.setJavaScriptCanOpenWindowsAutomatically(!jsOpenWindowBlocked);
        settings.setAppCacheMaxSize(appCacheMaxSize);
        settings.setAppCachePath(appCachePath);
        settings.setDatabasePath(databasePath);
        settings.setGeolocationDatabasePath(geolocationPath);
        settings.setAppCacheEnabled(enableAppCache);
        settings.setDatabaseEnabled(enableDatabase);
        settings.setDomStorageEnabled(enableDomStorage);
        // These two file-URL setters are called only from Jelly Bean on; older systems skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (lowCarbonMode) {
            settings.setLoadsImagesAutomatically(false);
            // setPluginState is called only above API level 7.
            if (Build.VERSION.SDK_INT > 7) {
                settings.setPluginState(WebSettings.PluginState.OFF);
            }
        } else {
            settings.setLoadsImagesAutomatically(enableImages);
            if (Build.VERSION.SDK_INT > 7) {
                WebSettings.PluginState state;
                // Example: with low-carbon mode off, enableFlash true gives PluginState.ON and
                // enableFlash false gives ON_DEMAND.
                if (enableFlash) {
                    state = WebSettings.PluginState.ON;
                } else {
                    state = WebSettings.PluginState.ON_DEMAND;
                }
                settings.setPluginState(state);
            }
        }
        if (privateMode) {
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setGeolocationEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setSaveFormData(saveFormData);
            settings.setSavePassword(savePassword);
            settings.setGeolocationEnabled(enableGeolocation);
            // Example: with private mode off, enableAppCache true gives LOAD_DEFAULT, while app
            // cache off leaves the mode at LOAD_NO_CACHE.
            int mode = WebSettings.LOAD_NO_CACHE;

            if (enableAppCache) {
                mode = WebSettings.LOAD_DEFAULT;
            }
            settings.setCacheMode(mode);
        }

        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(true);
        AppLogger.verbose(TAG, "%%%updateWebSettings:" + settings);
    }

    /**
     * One-way flag: it can only go from true to false, and the new value goes to the private
     * store, not to the default preferences.
     */
    public final void setFirstLaunchingDone() {
        if (isFirstLaunching) {
            isFirstLaunching = false;
            getPreferencesEditor().putBoolean("is_first_launching", isFirstLaunching).commit();
        }
    }

    /**
     * Like the other simple setters here, writes through to the default preferences only when the
     * value differs, using a synchronous commit(); it touches no listener or WebSettings.
     */
    public final void setSearchEngine(int _searchEngine) {
        if (searchEngine != _searchEngine) {
            searchEngine = _searchEngine;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("search_engine", searchEngine).commit();
        }
    }

    public final void setBrightness(int brightness) {
        if (this.brightness != brightness) {
            this.brightness = brightness;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("brightness", this.brightness).commit();
        }
    }

    public final void setLockScreenMode(int lockScreenMode) {
        if (this.lockScreenMode != lockScreenMode) {
            this.lockScreenMode = lockScreenMode;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("lock_screen_mode", this.lockScreenMode).commit();
        }
    }

    /**
     * Persists before updating the field, then reapplies settings to every registered WebSettings
     * so the private-mode overrides take effect, then calls onPrivateModeChanged on each listener.
     */
    public final void setPrivateMode(boolean privateMode) {
        if (this.privateMode != privateMode) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("private_mode", privateMode);
            editor.commit();
            this.privateMode = privateMode;
            updateAllWebSettings();
            notifyPrivateModeChanged();
        }
    }

    /**
     * Only stores the flag; listeners hear of mobile-mode changes only through resetPreferences.
     */
    public final void setMobileMode(boolean mobileMode) {
        if (this.mobileMode != mobileMode) {
            this.mobileMode = mobileMode;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("mobile_mode", mobileMode);
            editor.commit();
        }
    }

    /**
     * Like setMobileMode, the flag is stored but not broadcast.
     */
    public final void setNightMode(boolean nightMode) {
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("night_mode", this.nightMode).commit();
        }
    }

    /**
     * Null or empty paths are ignored; the comparison needs downloadPath already set by
     * syncFromPreferences.
     */
    public final void setDownloadPath(String downloadPath) {
        if (!TextUtils.isEmpty(downloadPath)) {
            if (!this.downloadPath.equals(downloadPath)) {
                this.downloadPath = downloadPath;
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("download_path", this.downloadPath).commit();
            }
        }
    }

    /**
     * Same order as setPrivateMode: persist, update the field, reapply to all WebSettings, then
     * call onLowCarbonModeChanged on each listener.
     */
    public final void setLowCarbonMode(boolean lowCarbonMode) {
        if (this.lowCarbonMode != lowCarbonMode) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("low_carbon_mode", lowCarbonMode);
            editor.commit();
            this.lowCarbonMode = lowCarbonMode;
            updateAllWebSettings();
            notifyLowCarbonModeChanged();
        }
    }

    /**
     * This setter and the version setters below write to the private TAG store, where
     * syncFromPreferences reads them back.
     */
    public final void setSyncBookmarkTime(long syncBookmarkTime) {
        if (this.syncBookmarkTime != syncBookmarkTime) {
            this.syncBookmarkTime = syncBookmarkTime;
            getPreferencesEditor()
                    .putLong("sync_bookmark_time", this.syncBookmarkTime)
                    .commit();
        }
    }

    public final void setVersionCode(int versionCode) {
        if (this.versionCode != versionCode) {
            this.versionCode = versionCode;
            getPreferencesEditor()
                    .putInt("version_code", this.versionCode)
                    .commit();
        }
    }

    public final void setFirstLaunchTime(long fitstLaunchTime) {
        if (this.firstLaunchTime != fitstLaunchTime) {
            this.firstLaunchTime = fitstLaunchTime;
            getPreferencesEditor()
                    .putLong("first_launch_time", fitstLaunchTime)
                    .commit();
        }
    }

    public final void setNavigationPageVersion(int navigationPageVersion) {
        if (this.navigationPageVersion != navigationPageVersion) {
            this.navigationPageVersion = navigationPageVersion;
            getPreferencesEditor()
                    .putInt("navigation_page_version", this.navigationPageVersion)
                    .commit();
        }
    }

    public final void setNavigationCateVersion(int navigationCateVersion) {
        if (this.navigationCateVersion != navigationCateVersion) {
            this.navigationCateVersion = navigationCateVersion;
            getPreferencesEditor()
                    .putInt("navigation_cate_version", this.navigationCateVersion)
                    .commit();
        }
    }

    public final void setHotlinkVersion(int hotlinkVersion) {
        if (this.hotlinkVersion != hotlinkVersion) {
            this.hotlinkVersion = hotlinkVersion;
            getPreferencesEditor()
                    .putInt("hotlink_version", this.hotlinkVersion)
                    .commit();
        }
    }

    public final void setSearchEngineVersion(int searchEngineCateVersion) {
        if (this.searchEngineVersion != searchEngineCateVersion) {
            searchEngineVersion = searchEngineCateVersion;
            getPreferencesEditor()
                    .putInt("search_engine_version", this.searchEngineVersion)
                    .commit();
        }
    }

    public final void setSearchEngineLocalVersion(int searchEngineLocalVersion) {
        if (this.searchEngineLocalVersion != searchEngineLocalVersion) {
            this.searchEngineLocalVersion = searchEngineLocalVersion;
            getPreferencesEditor()
                    .putInt("search_engine_local_version", this.searchEngineLocalVersion)
                    .commit();
        }
    }

    /**
     * Compares only the day strings of now and of the stored request time for key, so a request
     * earlier today gives false and one on any other calendar day gives true. Example: a request
     * saved at 23:50 and checked at 00:10 the next day is stale. A key never saved yields -1, a
     * moment just before the epoch whose date is never today, so it is stale.
     */
    public final boolean isRequestStale(String key) {
        today.setTime(System.currentTimeMillis());
        requestDate.setTime(getRequestTime(key));
        return !dateFormat.format(today).equals(dateFormat.format(requestDate));
    }

    public final boolean isNightMode() {
        return nightMode;
    }

    public final boolean isMobileMode() {
        return mobileMode;
    }

    public final boolean isLowCarbonMode() {
        return lowCarbonMode;
    }

    public final boolean isPrivateMode() {
        return privateMode;
    }

    public final int getLockScreenMode() {
        return lockScreenMode;
    }

    public final boolean isFirstLaunching() {
        return isFirstLaunching;
    }

    /**
     * Returns the shared instance, or null if no subclass has assigned it.
     */
    public static BrowserSettings getInstance() {
        return instance;
    }

    public final EngineTag getSyncManager() {
        return syncManager;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final boolean isRecordHistory() {
        return recordHistory;
    }

    public final boolean isInterceptHarmWebsite() {
        return interceptHarmWebsite;
    }

    public final QuotaPolicy getCache() {
        return cache;
    }

    public final String getRiskPrompt() {
        return riskPrompt;
    }

    public final int getNavigationPageVersion() {
        return navigationPageVersion;
    }

    public final int getNavigationCateVersion() {
        return navigationCateVersion;
    }

    public final int getSearchEngineVersion() {
        return searchEngineVersion;
    }

    public final int getSearchEngineLocalVersion() {
        return searchEngineLocalVersion;
    }

    public final int getHotlinkVersion() {
        return hotlinkVersion;
    }

    public final long getSyncBookmarkTime() {
        return syncBookmarkTime;
    }

    public final int getSearchEngine() {
        return searchEngine;
    }

    public final int getBrightness() {
        return brightness;
    }

    public final long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    /**
     * Opens the private preference file named "BrowserSettings" with mode 0; it is separate from
     * the default preferences that hold user options.
     */
    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences(TAG, 0);
    }

    /**
     * Each call returns a new editor, so every setter's put and commit stand alone.
     */
    private static SharedPreferences.Editor getPreferencesEditor() {
        return getPreferences().edit();
    }

    /**
     * Passes the already-updated field, so listeners see the new value.
     */
    private void notifyLowCarbonModeChanged() {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SettingsListener lisetner = (SettingsListener) iterator.next();
                lisetner.onLowCarbonModeChanged(lowCarbonMode);
            }
        }
    }

    private void notifyPrivateModeChanged() {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SettingsListener lisetner = (SettingsListener) iterator.next();
                lisetner.onPrivateModeChanged(privateMode);
            }
        }
    }

    /**
     * Request records are keyed by a prefix plus func; for example, func "news" is stored under
     * "request_success_news" and "request_time_news".
     */
    public static void saveRequestSuccess(String func, boolean flag) {
        getPreferencesEditor().putBoolean("request_success_" + func, flag).commit();
    }

    /**
     * Records the current wall-clock time; isRequestStale reads it back through getRequestTime.
     */
    public static void saveRequestTime(String func) {
        getPreferencesEditor().putLong("request_time_" + func, System.currentTimeMillis()).commit();
    }

    /**
     * Clears, in this order, cookies, history, stored searches, form data, passwords, all Web
     * Storage, geolocation permissions and icons; the helpers that use context need it set.
     */
    static void clearPrivacyData() {
        clearCookies();
        clearVisitRecords();
        clearBookmarkRecords();
        clearFormData2();
        clearPasswords();
        WebStorage.getInstance().deleteAllData();
        clearGeolocationPermissions();
        clearIconDatabase();
    }

    /**
     * Returns -1 when the key has never been saved.
     */
    public static long getRequestTime(String func) {
        return getPreferences().getLong("request_time_" + func, -1);
    }

    /**
     * Returns false when the key has never been saved.
     */
    public static boolean getRequestSuccess(String func) {
        return getPreferences().getBoolean("request_success_" + func, false);
    }

    /**
     * Deletes every row behind DownloadProvider.CONTENT_URI, since both the selection and its
     * arguments are null.
     */
    public static void clearBrowsingHistory() {
        context.getContentResolver().delete(DownloadProvider.CONTENT_URI, null, null);
    }

    /**
     * Only the static strings change; the active userAgent and the WebSettings keep the old value
     * until a sync runs after markNeedsSync.
     */
    public static void setUserAgentBase(String ub) {
        desktopUserAgent = "Mozilla/5.0 (X11; Linux x86_64; " + ub + ") AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.34 Safari/534.24";
        firefoxUserAgent = "Mozilla/5.0 (Windows NT 5.1; rv:8.0; " + ub + ") Gecko/20100101 Firefox/8.0 ";
        iPhoneUserAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_0 like Mac OS X; " + ub + ") AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 Mobile/8A293 Safari/6531.22.7";
        iPadUserAgent = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; " + ub + ") AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B367 Safari/531.21.10";
        androidUserAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + ub + "; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    }

    public static void clearIconDatabase() {
        WebIconDatabase db = WebIconDatabase.getInstance();
        if (db != null) {
            db.removeAllIcons();
        }
    }

    /**
     * Removes expired cookies, then session cookies, then all cookies.
     */
    public static void clearCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.removeExpiredCookie();
        cm.removeSessionCookie();
        cm.removeAllCookie();
    }

    /**
     * Each history helper runs only when a content resolver is available, and also raises
     * QuickAccessManager.syncHistoryPending.
     */
    public static void clearVisitRecords() {
        if (context.getContentResolver() != null) {
            BookmarkHistory.clearHistory();
            QuickAccessManager.syncHistoryPending = true;
        }
    }

    public static void clearBookmarkRecords() {
        if (context.getContentResolver() != null) {
            BookmarkHistory.clearSearches();
            QuickAccessManager.syncHistoryPending = true;
        }
    }

    public static void clearFormData2() {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    /**
     * Clears both saved site logins and HTTP authentication credentials from the WebView database.
     */
    public static void clearPasswords() {
        WebViewDatabase db = WebViewDatabase.getInstance(context);
        db.clearUsernamePassword();
        db.clearHttpAuthUsernamePassword();
    }

    /**
     * A NullPointerException from the geolocation store is swallowed, so clearPrivacyData goes on
     * to the icon database.
     */
    public static void clearGeolocationPermissions() {
        try {
            GeolocationPermissions.getInstance().clearAll();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Defers the actual reload to the next syncFromPreferences call.
     */
    public final void markNeedsSync() {
        needsSync = true;
    }

    /**
     * Restores 1, the same value the field and the "exit_app_option" preference default to.
     */
    public final void resetExitAppOption() {
        if (exitAppOption != 1) {
            exitAppOption = 1;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("exit_app_option", exitAppOption).commit();
        }
    }

    /**
     * Takes no argument and can only move the value to 3.
     */
    public final void setExitAppClearOption() {
        if (exitAppClearOption != 3) {
            exitAppClearOption = 3;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("exit_app_clear_option", exitAppClearOption).commit();
        }
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public final void setOpenPrivacyDialog(boolean openPrivacyDialog) {
        if (this.openPrivacyDialog != openPrivacyDialog) {
            this.openPrivacyDialog = openPrivacyDialog;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("open_privacy_dialog", openPrivacyDialog).commit();
        }

    }

    public final void setOpenLowCarbonDialog(boolean openLowCarbonDialog) {
        if (this.openLowCarbonDialog != openLowCarbonDialog) {
            this.openLowCarbonDialog = openLowCarbonDialog;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("open_low_carbon_dialog", openLowCarbonDialog).commit();
        }
    }


    public final void setOpenMobileModeDialog(boolean openMobileModeDialog) {
        if (this.openMobileModeDialog != openMobileModeDialog) {
            this.openMobileModeDialog = openMobileModeDialog;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("open_mobile_mode_dialog", openMobileModeDialog).commit();
        }
    }

    public final void setExitMobileModeDialog(boolean exitMobileModeDialog) {
        if (this.exitMobileModeDialog != exitMobileModeDialog) {
            this.exitMobileModeDialog = exitMobileModeDialog;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("exit_mobile_mode_dialog", exitMobileModeDialog).commit();
        }
    }

    public final boolean isOpenPrivacyDialog() {
        return openPrivacyDialog;
    }

    public final boolean isOpenLowCarbonDialog() {
        return openLowCarbonDialog;
    }

    public final boolean isOpenMobileModeDialog() {
        return openMobileModeDialog;
    }

    public final boolean isExitMobileModeDialog() {
        return exitMobileModeDialog;
    }

    /**
     * A null argument throws NullPointerException at equals.
     */
    public final void setRiskPrompt(String riskPrompt) {
        if (!riskPrompt.equals(this.riskPrompt)) {
            this.riskPrompt = riskPrompt;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("risk_prompt", this.riskPrompt).commit();
        }
    }

    public final String getDownloadPath() {
        return downloadPath;
    }

    /**
     * Called after every change that applyWebSettings reads: each sync, and each private or
     * low-carbon mode change.
     */
    private void updateAllWebSettings() {
        Iterator iterator = webSettingsList.iterator();
        while (iterator.hasNext()) {
            WebSettings s = (WebSettings) iterator.next();
            applyWebSettings(s);
        }
    }

    /**
     * Does the same as setPrivateMode without the preference write, for when the stored value is
     * already current.
     */
    final void setPrivateModeSilently(boolean privateMode) {
        if (this.privateMode != privateMode) {
            this.privateMode = privateMode;
            updateAllWebSettings();
            notifyPrivateModeChanged();
        }
    }

    final void setLowCarbonModeSilently(boolean lowCarbonMode) {
        if (this.lowCarbonMode != lowCarbonMode) {
            this.lowCarbonMode = lowCarbonMode;
            updateAllWebSettings();
            notifyLowCarbonModeChanged();
        }
    }

    /**
     * Wipes the default preferences and reloads defaults from three preference XMLs with readAgain
     * true. It then brings the in-memory flags in line with the new values and notifies listeners
     * of each that changed. The private TAG store is untouched, so version counters and request
     * records survive.
     */
    protected void resetPreferences() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        p.edit().clear().commit();
        PreferenceManager.setDefaultValues(context, R.xml.common_setting_preferences, true);
        PreferenceManager.setDefaultValues(context, R.xml.advanced_setting_preferences, true);
        PreferenceManager.setDefaultValues(context, R.xml.security_setting_preferences, true);
        // Low-carbon and private mode go through the silent setters, so WebSettings are reapplied
        // without writing the values back.
        setLowCarbonModeSilently(p.getBoolean("low_carbon_mode", false));
        setPrivateModeSilently(p.getBoolean("private_mode", false));
        boolean mobileMode = p.getBoolean("mobile_mode", false);
        if (this.mobileMode != mobileMode) {
            this.mobileMode = mobileMode;
            if (listeners != null && !listeners.isEmpty()) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    SettingsListener lisetner = (SettingsListener) iterator.next();
                    lisetner.onMobileModeChanged(mobileMode);
                }
            }
        }
        boolean nightMode = p.getBoolean("night_mode", false);
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            if (listeners != null && !listeners.isEmpty()) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    SettingsListener lisetner = (SettingsListener) iterator.next();
                    lisetner.onNightModeChanged(nightMode);
                }
            }
        }

        boolean fullScreenMode = p.getBoolean("full_screen_mode", false);
        if (this.fullScreenMode != fullScreenMode) {
            this.fullScreenMode = fullScreenMode;
            if (listeners != null && !listeners.isEmpty()) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                }
            }
        }

        // Falls back to -1 here if the XML defaults do not define the key.
        int lockScreenMode = p.getInt("lock_screen_mode", -1);
        if (this.lockScreenMode != lockScreenMode) {
            this.lockScreenMode = lockScreenMode;
            if (listeners != null && !listeners.isEmpty()) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    SettingsListener lisetner = (SettingsListener) iterator.next();
                    lisetner.onLockScreenModeChanged(this.lockScreenMode);
                }
            }
        }

        // Only the field is refreshed; registered WebSettings pick up the new quota at their next
        // applyWebSettings call.
        appCacheMaxSize = cache.getQuota();
    }
}
