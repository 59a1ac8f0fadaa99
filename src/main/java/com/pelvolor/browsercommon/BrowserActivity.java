/*
 * Runs the browser's main screen. It owns the title bar, toolbar, tab area and full-screen video
 * container, and moves the shared TitleView and BrowserToolBar instances between main, floating
 * and in-page containers as the screen mode, the current tab and the orientation change. onCreate
 * builds the layout, creates TabControl, registers connectivity and package receivers, and either
 * restores saved tabs or loads the URL from the launching intent. Later URLs arrive through
 * onNewIntent, onActivityResult and key handling, and reach a tab through loadUrl and navigateTo.
 * Across onPause, onResume and onPageFinished, the paused flag, a partial wake lock and handler
 * message 107 together control WebView timers and cookie sync.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolor.api.ApiConfig;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.download.DownloadService;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.ToolKitManager;
import com.pelvolor.browsercommon.update.DeviceRecorder;
import com.pelvolor.browsercommon.update.SyncServerManager;
import com.pelvolor.browsercommon.update.UpdateApk;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.BrowserOverlayView;
import com.pelvolor.browsercommon.ui.BrowserToolBar;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.util.Profiler;
import com.pelvolor.browsercommon.util.UrlParts;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.browsercommon.util.Validator;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public abstract class BrowserActivity extends BaseActivity {

    /**
     * Set in onCreate from the display metrics: the width always holds the shorter side and the
     * height the longer one, whatever the orientation at launch.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    /**
     * Captured once in onCreate from the resources, before any later configuration change.
     */
    private static Configuration mInitialConfiguration;
    /**
     * Static handle to the live activity. onCreate sets it before handling the launch intent, and
     * onDestroy clears it. getActivity returns it, and exitOnDoubleBack uses it as the toast
     * context.
     */
    private static BrowserActivity mInstance;
    /**
     * Shared monitor for the wake-lock release paths in onPageFinished and onResume, so the isHeld
     * check and release happen together.
     */
    static final Object wakeLockLock = new Object();

    /**
     * Message 107 goes through the StopLoadingHandler built here. mPendingQuickAccessPosition
     * starts at -1, meaning no quick-access slot is waiting for a picked bookmark.
     */
    public BrowserActivity() {
        this.mHandler = new StopLoadingHandler(this);
        this.mBrowserPackageName = "com.pelvolor.browser";
        this.mInFloatScreenMode = false;
        this.mLastBackPressTime = 0;
        this.mPendingQuickAccessPosition = -1;
    }

    static {
        // Raw set of package names, filled once when the class loads; it holds a single entry.
        BrowserActivity.youtubePackages = (Set) new HashSet();
        BrowserActivity.youtubePackages.add("com.google.android.youtube");
    }

    /**
     * 若存在状态为192的下载任务，开启下载服务
     */
    final void startDownloadServiceIfNeeded() {

        // Asks DownloadProvider for the ids of rows whose status column equals the string "192".
        // The service is started only when at least one such row exists and the cursor is still
        // open.
        Cursor cursor = getContentResolver().query(DownloadProvider.CONTENT_URI,
                new String[]{"_id"}, "status=?",
                new String[]{"192"}, null);

        if (cursor != null) {

            if (!cursor.isClosed() && cursor.getCount() > 0) {
                Intent intent = new Intent(this, DownloadService.class);
                startService(intent);
            }
        }

        // Reached whether or not the query returned a cursor, so the cursor is handed to
        // closeQuietly even when it is null.
        CursorUtils.closeQuietly(cursor);
    }

    /**
     * 是否处于暂停状态
     */
    boolean paused = true;

    /**
     * 暂停后台webview的计时器
     *
     * @return true if a background WebView's timers were paused
     */
    private boolean pauseBackgroundWebViews() {

        // Returns true whenever the activity is paused and the current tab is not loading a page,
        // even when the content is not a WebView and no timers were paused. A false result makes
        // onPause hold the wake lock. Cookie sync is stopped before the timers, and onResume
        // restarts both in the same order.
        boolean isCallPauseTiem = false;

        TabControl tabControl = TabControl.getInstance();
        if (tabControl != null) {

            TabView mainTab = tabControl.getCurrentTab();

            if (mainTab != null) {

                boolean hasSubWindow = mainTab.isPageLoading();

                if (paused && !hasSubWindow) {

                    CookieSyncManager.getInstance().stopSync();

                    // The content view is cast to WebView only after getViewType() == 1 is
                    // checked, the same test used before every such cast in this class.
                    if (mainTab.getViewType() == 1) {

                        WebView webView = (WebView) mainTab.getContentView();
                        if (webView != null) {
                            webView.pauseTimers();
                        }
                    }

                    isCallPauseTiem = true;
                }
            }
        }

        return isCallPauseTiem;
    }

    /**
     * 恢复图标
     */
    private void retainIconsOnStartup() {

        // The icon database must be opened on the app-private "icons" directory before any URL can
        // be retained in it.
        WebIconDatabase web = WebIconDatabase.getInstance();
        web.open(getDir("icons", MODE_PRIVATE).getPath());
        Cursor c = null;

        try {
            // Every row of the bookmark cursor has its "url" value retained, so those pages keep
            // their favicons. An IllegalStateException from the cursor is only logged, and the
            // finally block closes the cursor on every path.
            c = BookmarkHistory.getBookmarks();

            if ((c != null) && !c.isClosed()) {

                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex("url");
                    do {
                        web.retainIconForPageUrl(c.getString(columnIndex));
                    } while (c.moveToNext());
                }
            }

        } catch (IllegalStateException e) {
            AppLogger.debugWithThrowable(tag, "retainIconsOnStartup", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 是否在主页
     *
     * @return true if the current tab has not loaded a web page
     */
    private static boolean isDashboardCurrent() {
        // Counts as the dashboard when the current tab's view type is 0, and also when TabControl
        // or its current tab is missing, because the resulting NullPointerException is caught and
        // answered with true. Any other view type gives false.
        try {
            if (TabControl.getInstance().getCurrentTab().getViewType() != 0) {
                return false;
            }
        } catch (NullPointerException ex) {
            return true;
        }
        return true;
    }

    /**
     * Last known connectivity, seeded in onCreate from the active network and then updated only
     * through setNetworkState. It is mirrored into ApiConfig.networkAvailable.
     */
    private boolean mNetworkAvailable;

    /**
     * 进度条可见判断
     *
     * @return true if the progress bar is currently being displayed
     */
    private boolean isProgressBarVisible() {
        // Reads the bar taken from TitleView in onCreate, so it must not be called before onCreate
        // has assigned it.
        return mLoadingProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * 页面暂停提示对话框
     */
    private AlertDialog mSuspendedDialog;

    /**
     * 页面暂停提示窗口
     */
    private void showSuspendedDialog() {

        // Shows the dialog at most once. Pressing OK only dismisses it and leaves the field
        // non-null, so no new dialog appears until setNetworkState cancels and clears it when the
        // network comes back.
        if (mSuspendedDialog == null) {

            mSuspendedDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.loadSuspendedTitle)
                    .setMessage(R.string.loadSuspended).setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Called from onCreate after the layout containers are looked up and initListeners has run,
     * but before the title view is moved into the main title container and before TabControl is
     * created.
     */
    protected abstract void initStartPage();

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static Activity getActivity() {
        return mInstance;
    }

    public static void resetState() {

    }

    public static TabView getCurrentTab() {
        // Hands back whatever TabControl.addTab(true, 0, null) returns, or null when no TabControl
        // instance exists. onActivityResult and onCreate use this static method, not
        // TabControl.getCurrentTab.
        TabControl tc = TabControl.getInstance();
        return tc != null ? tc.addTab(true, 0, null) : null;
    }

    /**
     * 上次按返回键的时间，用于按两次退出
     */
    private long mLastBackPressTime;

    //按两次退出
    private void exitOnDoubleBack() {
        // A zero timestamp means no back press is pending: the time is stored and a hint is shown.
        // On a later press the gap decides. With the first press at 0 ms, a press at 800 ms falls
        // inside 100 to 1500 and finishes the activity; a press at 50 ms or at 2000 ms just
        // becomes the new reference time.
        if (0 == mLastBackPressTime) {
            mLastBackPressTime = System.currentTimeMillis();
            //第一次按下返回键，显示提示
            Toast.makeText(mInstance, getString(R.string.exit_app_tip), Toast.LENGTH_SHORT).show();
        } else {
            long now = System.currentTimeMillis();
            if (now - mLastBackPressTime > 100 && (now - mLastBackPressTime) < 1500) {
                mLastBackPressTime = 0;
                finish();
            } else {
                mLastBackPressTime = now;
            }
        }
    }

    private void showModeNotice() {

        // Joins one notice for each active mode with newlines. With low-carbon and mobile modes
        // on, the toast has two lines; with no mode active, no toast is shown. Called from
        // onCreate and from onNewIntent for MAIN or history launches.
        BrowserSettings settings = BrowserSettings.getInstance();

        StringBuilder builder = new StringBuilder();

        if (settings.isLowCarbonMode()) {
            builder.append(getResources().getText(R.string.notice_low_carbon_mode));
        }
        if (settings.isPrivateMode()) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(getResources().getText(R.string.notice_privacy_mode));
        }
        if (settings.isMobileMode()) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(getResources().getText(R.string.notice_in_mobile_mode));
        }

        if (builder.length() > 0) {
            Toast.makeText(BrowserActivity.this, builder.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private UrlData getUrlDataFromIntent(Intent intent) {

        // Starts empty, so a null intent or an unrelated action yields a UrlData with url "" and
        // no headers. A search intent without a query sets url to null, which callers have to
        // handle.
        String url = "";
        Map<String, String> headers = null;

        if (intent != null) {

            String action = intent.getAction();

            if (Intent.ACTION_VIEW.equals(action)
                    || "com.pelvolor.action.VIEW".equals(action)) {

                Uri data = intent.getData();
                if (data != null) {

                    url = data.toString();
                    url = UrlUtils.refineUrl(url, false);

                }

                if ((url != null) && url.startsWith("content:")) {

                    String type = intent.resolveType(getContentResolver());
                    if (type != null) {
                        url += ('?' + type);
                    }

                } else if ((url != null) && url.startsWith("http")) {

                    // Extra request headers for http(s) URLs are copied from the
                    // "com.android.browser.headers" bundle, one entry per key. An absent or empty
                    // bundle leaves headers null.
                    Bundle bundle = intent.getBundleExtra("com.android.browser.headers");
                    if ((bundle != null) && !bundle.isEmpty()) {
                        headers = new HashMap<>();

                        Iterator iterator = bundle.keySet().iterator();
                        String key;
                        while (iterator.hasNext()) {
                            key = (String) iterator.next();
                            headers.put(key, bundle.getString(key));
                        }
                    }
                }

            } else if (Intent.ACTION_SEARCH.equals(action)
                    || "android.intent.action.MEDIA_SEARCH".equals(action)
                    || "android.intent.action.WEB_SEARCH".equals(action)) {

                url = intent.getStringExtra(SearchManager.QUERY);

                if (url != null) {
                    String encodedUrl = UrlUtils.fixUrl(url);
                    String decodedUrl = UrlUtils.refineUrl(encodedUrl,
                            false);

                    // A suggestion marker in the refined query URL is rewritten with the caller's
                    // source from APP_DATA. A source of "home" turns
                    // "&source=android-browser-suggest&" into "&source=android-home&", and a
                    // missing or empty source gives "&source=android-unknown&".
                    if (decodedUrl.contains("&source=android-browser-suggest&")) {

                        Bundle bundle = intent.getBundleExtra(SearchManager.APP_DATA);

                        String source = null;
                        if (bundle != null) {
                            source = bundle.getString("source");
                        }
                        if (TextUtils.isEmpty(source)) {
                            source = "unknown";
                        }

                        decodedUrl = decodedUrl.replace(
                                "&source=android-browser-suggest&", "&source=android-"
                                        + source + "&");
                    }

                    url = decodedUrl;
                }
            }
        }

        return new UrlData(url, headers, intent);
    }

    /**
     * 跳转到指定的URl
     *
     * @param strUrl     指定URL
     * @param lastUrl    前一个URL
     * @param source     来源
     * @param index      tab索引
     * @param keepScreen 页面类型
     */
    private void navigateTo(String strUrl, String lastUrl, String source, int index, int keepScreen) {

        // Does nothing when either URL is null. Callers pass the title-bar text as lastUrl, or ""
        // from onNewIntent.
        AppLogger.verbose(tag, "navigateTo: strUrl=" + strUrl);

        if ((strUrl != null) && (lastUrl != null)) {

            // The page type (keepScreen) decides whether the URL is refined for the mobile
            // variant, and that same flag is passed on to loadUrl.
            boolean isMobilePage = BrowserConfig.isMobilePage(keepScreen);

            // 空白url打开主页
            final String refinedUrl = UrlUtils.refineUrl(
                    strUrl.trim().length() == 0 ? "about:dashboard" : strUrl, isMobilePage);
            AppLogger.verbose(tag, "navigateTo: refinedUrl=" + refinedUrl);

            // Reloads instead of loading when the trimmed previous URL ends with the new one and a
            // source is given. loadUrl with source "0-3" for a URL already in the title bar
            // therefore reloads the current tab, and the title bar gets the raw strUrl. A null or
            // empty source always takes the load branch.
            if (lastUrl.trim().endsWith(strUrl) && !TextUtils.isEmpty(source)) {

                if (lastUrl.trim().endsWith(strUrl)) {

                    AppLogger.verbose(tag, "navigateTo: reloadUrl lastUrl = " + lastUrl + " strUrl = " + strUrl);

                    if (TabControl.getInstance().getCurrentTab() != null) {
                        TabControl.getInstance().getCurrentTab().reload();
                    }

                    TitleView.getInstance().setUrl(strUrl);

                }
            } else {

                TabControl tc = TabControl.getInstance();
                if (tc != null) {
                    // An index past the last child falls back to the current tab. With two tabs,
                    // index 3 loads into the current tab, while index 1 loads into the second tab.
                    if (index > tc.getChildCount() - 1) {
                        TabView tv = tc.getCurrentTab();
                        if (tv != null) {
                            tv.loadUrl(refinedUrl, isMobilePage);
                        }
                    } else {
                        TabView tv = tc.getTab(index);
                        if (tv != null) {
                            tv.loadUrl(refinedUrl, isMobilePage);
                        }
                    }
                }
            }
        }
    }

    /**
     * 当前HTTP认证请求的处理器
     */
    HttpAuthHandler mHttpAuthHandler;

    /**
     * 当前显示的HTTP认证对话框
     */
    AlertDialog mHttpAuthDialog;
    static Set youtubePackages;

    /**
     * 是否触摸过WebView
     */
    boolean mTouchWebView;

    /**
     * Stores the credentials only in the current tab's WebView, and only when the tab's view type
     * is 1, the type under which its content view is cast to WebView throughout this class.
     */
    public static void setHttpAuthCredentials(String host, String realm, String username, String password) {

        TabView tabView = TabControl.getInstance().getCurrentTab();

        if (tabView != null && tabView.getViewType() == 1) {

            WebView webView = (WebView) tabView.getContentView();
            if (webView != null) {
                webView.setHttpAuthUsernamePassword(host, realm, username, password);
            }
        }
    }

    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, for a home-screen shortcut that
     * starts GuideActivity with the application name.
     */
    static void createShortcut(BrowserActivity activity) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
                activity.getResources().getString(R.string.application_name));
        // The application icon is cast to BitmapDrawable for its bitmap. If the package lookup
        // fails, the failure is logged and the shortcut is sent without an icon extra.
        try {
            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON",
                    ((BitmapDrawable) activity.getPackageManager()
                            .getApplicationIcon(activity.getApplication().getPackageName())).getBitmap());
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.debugWithThrowable(activity.tag, "createShortcut:", e);
        }
        // The "duplicate" extra is false, asking the launcher not to add a second shortcut with
        // the same name.
        shortcutIntent.putExtra("duplicate", false);

        // The wrapped launch intent is a MAIN/LAUNCHER intent with two flag values set
        // numerically, aimed explicitly at GuideActivity.
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.setFlags(2097152);
        launchIntent.addFlags(1048576);
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        launchIntent.setComponent(new ComponentName(activity, GuideActivity.class));
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
        activity.sendBroadcast(shortcutIntent);
    }

    /**
     * Clears the touch flag that toggleTouchWebView sets, and always returns false.
     */
    static boolean resetTouchWebView(BrowserActivity activity) {
        activity.mTouchWebView = false;
        return false;
    }

    /**
     * Clears the stored auth dialog reference so onConfigurationChanged stops rebuilding it; the
     * return value is always null.
     */
    static AlertDialog clearHttpAuthDialog(BrowserActivity activity) {
        activity.mHttpAuthDialog = null;
        return null;
    }

    /**
     * Clears the stored auth handler; the return value is always null.
     */
    static HttpAuthHandler clearHttpAuthHandler(BrowserActivity activity) {
        activity.mHttpAuthHandler = null;
        return null;
    }

    static void onHttpAuthFinished() {
    }

    static void updateInputConnection() {
        TabControl tabControl = TabControl.getInstance();
        if (tabControl != null) {
            TabView tabView = tabControl.getCurrentTab();
            if (tabView != null && tabView.getViewType() == 1 && (WebView) tabView.getContentView() != null
                    && Build.VERSION.SDK_INT >= 8) {
                int sdkVersion = Build.VERSION.SDK_INT;
            }
        }
    }

    /**
     * Delegates to switchScreenMode with the same tab index.
     */
    public final void refreshScreenMode(int index) {
        this.switchScreenMode(index);
    }

    /**
     * Pending file-chooser callback. It receives a value once, in onActivityResult for request
     * code 4 or with null in onDestroy, and is cleared right after so it is never answered twice.
     */
    ValueCallback mUploadMessage;
    private Bitmap mDefaultVideoPoster;
    private View mVideoLoadingView;

    /**
     * 是否处理网络搜索
     *
     * @param intent
     * @return
     */
    private boolean handleWebSearchIntent(Intent intent) {

        // A true result means the intent was taken as a plain search query, and onCreate then
        // finishes the activity. False means the caller should go on and treat the intent as a URL
        // to open.
        if (intent == null) {
            return false;
        }

        String url = null;
        String action = intent.getAction();

        // Voice search results are never handled here and always yield false.
        if ("android.speech.action.VOICE_SEARCH_RESULTS".equals(action)) {
            AppLogger.verbose(tag,
                    "handleWebSearchIntent           voice search");
            return false;
        }

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                url = data.toString();
            }
        } else if (Intent.ACTION_SEARCH.equals(action)
                || "android.intent.action.MEDIA_SEARCH".equals(action)
                || "android.intent.action.WEB_SEARCH".equals(action)) {
            url = intent.getStringExtra(SearchManager.QUERY);
        }

        AppLogger.verbose(tag, "url=" + url);

        intent.getBundleExtra(SearchManager.APP_DATA);
        intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);

        // An intent with neither view data nor a search query is not a search.
        if (url == null) {
            return false;
        }

        // The text is normalised by fixUrl and trimmed before the pattern checks, so surrounding
        // spaces do not stop a URL from matching.
        String strUrl = UrlUtils.fixUrl(url);

        //将url的前后空格去掉
        url = strUrl.trim();

        AppLogger.verbose(tag, "url=" + url);

        Matcher matchSh = Validator.SCHEME_PATTERN.matcher(url);

        Matcher matchP = UrlUtils.URL_PATTERN.matcher(url);

        // Input that matches either the scheme pattern or the URL pattern is treated as an address
        // and left to the normal loading path.
        if (matchSh.matches() || matchP.matches()) {
            AppLogger.verbose(tag, "handleWebSearchIntent match schema");
            return false;
        }

        // The check task starts for every non-URL query, even when the sync-manager test below
        // then returns false.
        new UrlCheckTask(this, url).execute();

        // Whether the query counts as handled depends only on BrowserSettings having a sync
        // manager.
        if (BrowserSettings.getInstance().getSyncManager() == null) {
            AppLogger.verbose(tag,
                    "handleWebSearchIntent searchEngine == null");
            return false;
        }

        AppLogger.verbose(tag,
                "handleWebSearchIntent ...................url=" + url);

        return true;
    }

    private FrameLayout mainTitleContainer;
    private FrameLayout floatTitleContainer;
    private FrameLayout mainToolbarContainer;
    private FrameLayout floatToolbarContainer;
    private FrameLayout contentPanel;
    private LinearLayout mainLinearLayout;
    private ProgressBar mLoadingProgressBar;

    /**
     * With progressbar_only set, the title view is only detached from whatever parent holds it, in
     * both full-screen and normal mode, and stays unattached. Otherwise it is made visible and
     * placed first in floatTitleContainer unless already there. Any exception is printed and
     * swallowed.
     */
    private void showFloatTitle(boolean progressbar_only) {
        AppLogger.verbose(tag,
                "showFloatTitle ..........progressbar_only="
                        + progressbar_only);

        try {

            if (progressbar_only) {

                ViewParent parentPanel = TitleView.getInstance().getParent();

                if (!mInFullScreenMode) {

                    // remove title view from old parent
                    if (parentPanel != null) {

                        AppLogger.verbose(tag,
                                "remove title view from old parent");

                        ViewGroup p = (ViewGroup) parentPanel;
                        if (p != null) {
                            p.removeView(TitleView.getInstance());
                        }

                    } else {
                        AppLogger.verbose(
                                tag, "title view already in webview");
                    }
                } else {
                    if (parentPanel != null) {

                        AppLogger.verbose(tag,
                                "remove title view from old parent");

                        ViewGroup p = (ViewGroup) parentPanel;
                        if (p != null) {
                            p.removeView(TitleView.getInstance());
                        }
                    }
                }
            } else {
                // A view can have only one parent, so it is removed from its current container
                // before addView; adding it while still attached elsewhere would throw.
                TitleView.getInstance().setVisibility(View.VISIBLE);

                ViewParent title_panel = TitleView.getInstance().getParent();
                // 不是floatTitleContainer时
                if (title_panel != floatTitleContainer) {

                    // remove title view from old parent
                    if (title_panel != null) {

                        AppLogger.verbose(tag,
                                "remove title view from old parent");

                        ViewGroup p = (ViewGroup) title_panel;
                        if (p != null) {
                            p.removeView(TitleView.getInstance());
                        }
                    }

                    AppLogger.verbose(tag,
                            "and add the title view into mFloatTitleContainer");

                    floatTitleContainer.addView(TitleView.getInstance(), 0);
                } else {
                    AppLogger.verbose(tag,
                            "title view already in mFloatTitleContainer");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean mInFloatScreenMode;

    private boolean mSnsFloatTitleVisible = false;

    /**
     * Places the shared title view and toolbar for the given tab, but only when that tab is the
     * current one and the index is not -1. Calls for background tabs do nothing. Tab type 1
     * toggles a floating title on each call, while other tabs choose between the main, floating,
     * embedded or detached title and then re-home the toolbar.
     */
    public final void switchScreenMode(int index) {

        AppLogger.verbose(tag,
                "switchScreenMode..........enter    index="
                        + index);

        AppLogger.verbose(tag,
                "switchScreenMode..........TitleView.getInstance().getHeight()="
                        + TitleView.getInstance().getHeight());

        int currentShowingTabIndex = TabControl.getInstance()
                .getCurrentIndex();

        // Indexes other than the current tab, and -1, fall through without touching any view.
        if (index == currentShowingTabIndex && index != -1) {

            AppLogger.verbose(tag,
                    "this is the current tab, mInFullScreenMode="
                            + mInFullScreenMode);

            // Type 1 tabs go full screen in landscape and show the status bar in portrait. Both
            // the title and the toolbar are detached first, so on this path the toolbar is never
            // re-added.
            if (TabControl.getInstance().getCurrentTab().getTabType() == 1) {
                AppLogger.verbose(tag,
                        "hide status bar");

                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // clear full screen flag
                    AppLogger.verbose(tag, "show status bar");
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setFlags(0,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    AppLogger.verbose(tag,
                            "hide status bar");
                    // set full screen flag
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }

                ViewGroup mParentPanel = (ViewGroup) TitleView.getInstance()
                        .getParent();
                if (mParentPanel != null) {
                    mParentPanel.removeView(TitleView.getInstance());
                }

                ViewGroup toolbar_panel = (ViewGroup) BrowserToolBar
                        .getInstance().getParent();

                if (toolbar_panel != null) {
                    toolbar_panel.removeView(BrowserToolBar
                            .getInstance());
                }

                AppLogger.verbose(tag,
                        "showSnsFloatTitle ..........visible=" + mSnsFloatTitleVisible);

                // Decides from the flag's old value. Every call flips it, so successive calls
                // alternate between a floating title without the URL bar and a hidden, detached
                // title.
                if (mSnsFloatTitleVisible) {

                    TitleView.getInstance().setVisibility(View.VISIBLE);

                    // hide url input bar in title bar
                    TitleView.getInstance().setUrlBarVisibility(View.GONE);

                    ViewGroup title_panel = (ViewGroup) TitleView.getInstance()
                            .getParent();

                    // no need to add it into floatTitleContainer if it is already inside
                    if (title_panel != floatTitleContainer) {

                        // remove title view from old parent
                        if (title_panel != null) {
                            AppLogger.verbose(tag,
                                    "remove title view from old parent");
                            title_panel.removeView(TitleView.getInstance());
                        }

                        // and add it into floatTitleContainer
                        floatTitleContainer.addView(TitleView.getInstance(), 0,
                                new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                    } else {
                        AppLogger.verbose(tag,
                                "title view already in mFloatTitleContainer");
                    }

                } else {

                    ViewGroup title_panel = (ViewGroup) TitleView.getInstance().getParent();
                    if (title_panel != null) {
                        AppLogger.verbose(tag, "remove title view from old parent");
                        title_panel.removeView(TitleView.getInstance());
                    }

                    // not visible
                    TitleView.getInstance().setVisibility(View.GONE);
                }

                mSnsFloatTitleVisible = !mSnsFloatTitleVisible;

            } else {

                // Leaving a type 1 tab, or redrawing any other tab, restores the URL bar and
                // resets the floating-title toggle, so the next visit to a type 1 tab starts by
                // showing the floating title.
                TitleView.getInstance().setUrlBarVisibility(View.VISIBLE);

                // no need to float title view any more
                mSnsFloatTitleVisible = false;

                // Full-screen mode always sets the full-screen window flags. Outside it, portrait
                // clears them, and landscape leaves whatever flags are already set.
                if (mInFullScreenMode) {

                    AppLogger.verbose(tag, "hide status bar");

                    // set full screen flag
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                } else {

                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

                        // clear full screen flag
                        AppLogger.verbose(tag, "show status bar");
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().setFlags(0,
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    }
                }

                // The dashboard always gets the title in mainTitleContainer, and float mode is
                // switched off.
                if (isDashboardCurrent()) {

                    AppLogger.verbose(tag, "show dash board");

                    // always show title view in normal mode
                    mInFloatScreenMode = false;

                    AppLogger.verbose(tag, "showDashboardTitle ...........");

                    TitleView.getInstance().setVisibility(View.VISIBLE);

                    ViewParent parent = TitleView.getInstance().getParent();
                    if (parent == mainTitleContainer) {
                        AppLogger.verbose(tag, "already in mMainTitleContainer, return");
                    } else {
                        if (parent != null) {
                            AppLogger.verbose(tag, "remove title from old parent");
                            ViewGroup title_panel = (ViewGroup) parent;
                            if (title_panel != null)
                                title_panel.removeView(TitleView.getInstance());
                        }

                        AppLogger.verbose(tag, "and add it into mMainTitleContainer");
                        mainTitleContainer.addView(TitleView.getInstance(), 0);
                    }
                } else {

                    // show the title view in the web view
                    AppLogger.verbose(tag, "show the title view in the web view");

                    // In float mode the title floats with its progress bar; in full-screen mode it
                    // is only detached.
                    if (mInFloatScreenMode) {

                        AppLogger.verbose(tag, "show float title with progress bar");

                        showFloatTitle(false);

                    } else {

                        AppLogger.verbose(tag, "mInFloatScreenMode = false");

                        if (mInFullScreenMode) {

                            AppLogger.verbose(tag, "show float progress bar only");

                            showFloatTitle(true);
                        } else {

                            // Detaches the title while the page is scrolled past the title's
                            // height and still loading, and otherwise embeds it in the page. With
                            // a title 120 px tall, scrollY 300 with a visible progress bar
                            // detaches it, while scrollY 50 embeds it. This path assumes the
                            // current tab and its content view exist.
                            int webViewScrollY = TabControl.getInstance()
                                    .getCurrentTab().getContentView()
                                    .getScrollY();

                            AppLogger.verbose(tag, "NSWebView webViewScrollY ================== " + webViewScrollY);

                            if (webViewScrollY > TitleView.getInstance().getHeight()
                                    && isProgressBarVisible()) {

                                AppLogger.verbose(tag, "showFloatTitle with progress bar only ");
                                showFloatTitle(true);

                            } else {

                                AppLogger.verbose(tag, "showEmbedTitle");

                                AppLogger.verbose(tag, "showEmbedTitle ...........");

                                try {

                                    TitleView.getInstance().setVisibility(View.VISIBLE);

                                    ViewParent parent = TitleView.getInstance().getParent();
                                    TabView tab = TabControl.getInstance().getCurrentTab();

                                    // The title is measured before being re-parented. It is
                                    // embedded only when the tab is a WebViewTab, in that tab's
                                    // titleContainer; any exception here is swallowed, which can
                                    // leave the title detached.
                                    TitleView.getInstance().measure(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);

                                    if (parent != null) {
                                        AppLogger.verbose(tag, "remove title view from old parent");
                                        ViewGroup title_panel = (ViewGroup) parent;
                                        if (title_panel != null) {
                                            title_panel.removeView(TitleView.getInstance());
                                        }
                                    }

                                    if (tab instanceof WebViewTab) {
                                        WebViewTab webTab = (WebViewTab) tab;
                                        webTab.titleContainer.addView(TitleView.getInstance());
                                    }
                                    AppLogger.verbose(tag, "title view already in webview");
                                } catch (Exception e) {

                                }

                            }
                        }

                    }

                }

                AppLogger.verbose(tag, "showToolBar ...... ");

                // oldStyle is true when the toolbar currently sits in floatToolbarContainer.
                FrameLayout toolbar_panel = floatToolbarContainer;

                ViewParent parent = BrowserToolBar
                        .getInstance().getParent();

                boolean isShowingDashBoard = BrowserActivity.isDashboardCurrent();

                if (parent != null) {

                    boolean oldStyle = parent == toolbar_panel;

                    AppLogger.verbose(tag,
                            "  oldStyle=" + oldStyle
                                    + "  mInFloatScreenMode="
                                    + mInFloatScreenMode);

                    // A toolbar whose container does not match float mode is removed and re-added
                    // below. When it already matches, the method returns early except in full
                    // screen off the dashboard, where the toolbar is removed and re-added to the
                    // float container.
                    if (mInFloatScreenMode != oldStyle) {

                        ViewGroup p = (ViewGroup) parent;

                        if (p != null) {
                            p.removeView(BrowserToolBar.getInstance());
                        }
                    } else {

                        AppLogger.verbose(tag,
                                "same style, oldStyle=" + oldStyle);

                        if (isShowingDashBoard) {
                            return;
                        } else {
                            if (mInFullScreenMode) {
                                ViewGroup p = (ViewGroup) parent;

                                if (p != null) {
                                    p.removeView(BrowserToolBar.getInstance());
                                }

                            } else {
                                return;
                            }
                        }

                    }

                }

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                // Target container: float mode or full screen off the dashboard uses
                // floatToolbarContainer; the dashboard and normal pages use mainToolbarContainer.
                if (mInFloatScreenMode) {
                    toolbar_panel = floatToolbarContainer;
                } else {
                    if (isShowingDashBoard) {
                        toolbar_panel = mainToolbarContainer;
                    } else {
                        if (mInFullScreenMode) {
                            toolbar_panel = floatToolbarContainer;
                        } else {
                            toolbar_panel = mainToolbarContainer;
                        }
                    }
                }
                toolbar_panel.addView(BrowserToolBar.getInstance(),
                        lp);

                // Runs only when the toolbar was re-added; the early returns above skip this
                // refresh.
                BrowserToolBar.getInstance()
                        .refreshCurrentTab();
            }
        }
    }

    /**
     * Called when a tab finishes loading. While paused, a successful background pause releases the
     * wake lock and cancels handler message 107 under wakeLockLock. The rest applies only to the
     * current tab: the progress bar is reset and, outside full screen, a scroll adjustment is
     * scheduled for WebView tabs.
     */
    public final void onPageFinished(int index, int screen) {

        // pauseBackgroundWebViews is evaluated only when paused is true, because &&
        // short-circuits.
        if (paused && pauseBackgroundWebViews()) {
            synchronized (wakeLockLock) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    mHandler.removeMessages(107);
                    wakeLock.release();
                }
            }
        }

        TabControl tc = TabControl.getInstance();
        if (tc == null) {
            return;
        }
        // Pages finishing in background tabs leave the progress bar and scroll position alone.
        if (tc.getCurrentIndex() != index) {
            return;
        }

        resetProgressBar();

        TabView tv = tc.getCurrentTab();

        if (!mInFullScreenMode && (tv != null) && (tv.getViewType() == 1)) {
            WebView v = (WebView) tv.getContentView();
            if (v == null) {
                return;
            }

            int scrollTo = TitleView.getInstance().getHeight();
            // This branch is entered only outside full screen, so the offset is always 25 times
            // the display density; at density 2.0 that is 50 px. scrollTo is the title view's
            // current height.
            int offset = mInFullScreenMode ? 0 : (int) (25.0F * BrowserConfig.density);

            // Page type 64 gets ScrollResetRunnable after 600 ms; every other type gets
            // ScrollToTopRunnable after 300 ms with the title height and offset computed above.
            if (screen != 64) {

                AppLogger.verbose(tag,
                        "onPageFinished scroll to y 1 mTouchWebView = "
                                + mTouchWebView);

                mHandler.postDelayed(new ScrollToTopRunnable(this, v, scrollTo,
                        offset, screen), 300);
            } else {
                mHandler.postDelayed(new ScrollResetRunnable(this, v),
                        600);
            }
        }

        AppLogger.verbose(tag,
                "onPageFinished scroll to y  2 mTouchWebView = "
                        + mTouchWebView);
    }

    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * For video
     *
     * @param view     the custom view to show
     * @param callback
     */
    final void showCustomView(View view,
                              WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            // The callback is released at once so the caller's custom view is not left waiting.
            callback.onCustomViewHidden();
            return;
        }

        // The view fills the container, and mCustomView and mCustomViewCallback are kept so
        // hideCustomView and the back-key path can undo this later.
        mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(-1,
                -1, Gravity.CENTER));
        mCustomView = view;
        mCustomViewCallback = callback;
        // The normal layout is hidden and the window goes full screen before the container is
        // shown and raised above everything else.
        mainLinearLayout.setVisibility(View.GONE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mCustomViewContainer.setVisibility(View.VISIBLE);
        mCustomViewContainer.bringToFront();
    }

    /**
     * 显示HTTP认证对话框
     */
    final void showHttpAuthDialog(HttpAuthHandler handler, String host, String realm, String title,
                                  String username, String password, int focusId) {

        // Username and password fields are pre-filled only with non-null values, which lets
        // onConfigurationChanged rebuild the dialog with what was already typed.
        View view = LayoutInflater.from(this).inflate(R.layout.http_authentication, null);
        if (username != null) {
            ((EditText) view.findViewById(R.id.username_edit)).setText(username);
        }
        if (password != null) {
            ((EditText) view.findViewById(R.id.password_edit)).setText(password);
        }

        // Without a title, the sign_in_to string has each "%s1" replaced by host and each "%s2" by
        // realm. A non-null title, including "", is used as given.
        String dialogTitle = title == null
                ? getText(R.string.sign_in_to).toString().replace("%s1", host).replace("%s2", realm)
                : title;

        // The handler is kept on the activity so onConfigurationChanged can pass it to the rebuilt
        // dialog. The OK, cancel and cancel-listener objects each receive it as well.
        mHttpAuthHandler = handler;

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(dialogTitle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setView(view)
                .setPositiveButton(R.string.action, new HttpAuthOkListener(this, view, host, realm, handler))
                .setNegativeButton(R.string.cancel, new HttpAuthClickListener(this, handler))
                .setOnCancelListener(new HttpAuthCancelListener(this, handler))
                .create();

        // The keyboard is asked to open as soon as the dialog is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // A non-zero focusId, saved from the previous dialog's focused view, restores focus after
        // a rebuild; otherwise the username field gets focus.
        if (focusId != 0) {
            dialog.findViewById(focusId).requestFocus();
        } else {
            view.findViewById(R.id.username_edit).requestFocus();
        }

        // Stored only after show(), so a stored dialog has always been shown.
        mHttpAuthDialog = dialog;
    }

    final void hideCustomView() {
        // Does nothing when no custom view is showing. Otherwise the view is removed, the callback
        // told it is hidden, both full-screen window flags are cleared and the main layout is
        // shown again.
        if (mCustomView != null) {
            mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(0,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            mainLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null source means navigateTo always loads and never reloads.
     */
    public final void loadUrl(String url, int type) {
        loadUrl(url, null, type);
    }

    public final void loadUrl(String url, String source, int type) {
        if (url != null) {
            TitleView titleView = TitleView.getInstance();
            // Reads the URL currently in the title bar, or "" without a title view, so navigateTo
            // can tell a reload from a new load. A null url does nothing.
            String lastUrl = titleView != null ? titleView.getUrlText() : "";
            TabControl tc = TabControl.getInstance();
            navigateTo(url, lastUrl, source, tc != null ? tc.getCurrentIndex() : 0, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result;
        // Request codes: 1 and 6 return a URL to open, 4 answers the file chooser, 7 fills a
        // quick-access slot from a picked bookmark, and 8 and 9 trigger a quick-access reload.
        switch (requestCode) {
            // The chosen URL travels in the result intent's action string. A "new_window" extra
            // marks the tab returned by the static getCurrentTab as opened in a new window before
            // loading with page type -2.
            case 1: {
                if (resultCode == RESULT_OK && intent != null) {
                    String url = intent.getAction();
                    Bundle extra = intent.getExtras();

                    if (null != extra && extra.getBoolean("new_window", false)) {
                        TabView tabView = getCurrentTab();
                        tabView.setOpenedInNewWindow(true);
                    }
                    loadUrl(url, null, -2);
                }
                break;
            }
            // Passes the picked file's URI, or null when the user cancelled or no intent came
            // back, and then clears the callback so it is answered only once.
            case 4:
                if (mUploadMessage != null) {
                    result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            case 6: {
                if (resultCode == RESULT_OK && intent != null) {

                    String url = intent.getAction();
                    Bundle extra = intent.getExtras();

                    if (null != extra && extra.getBoolean("new_window", false)) {
                        TabView tabView = getCurrentTab();
                        tabView.setOpenedInNewWindow(true);
                    }
                    loadUrl(url, null, -2);

                }
                break;
            }

            // Only an OK result reloads; the reload is posted to the handler rather than run
            // inline.
            case 8:
            case 9: {

                if (resultCode == RESULT_OK) {
                    mHandler.post(new ReloadQuickAccessRunnable(this));
                }

                break;
            }

            // Fills the slot remembered by pickBookmark. A URL already used in another slot shows
            // a toast and changes nothing. Otherwise the slot is overwritten as a non-movable,
            // non-embedded entry with empty tag and icon fields, and the adapter is flagged to
            // reload.
            case 7: {

                if (resultCode == RESULT_OK && intent != null) {

                    Bundle extrasBundle = intent.getExtras();
                    if (extrasBundle != null) {

                        String url = extrasBundle.getString("url");
                        String title = extrasBundle.getString("title");

                        // duplicated item
                        if (QuickAccessManager.isLinkUsed(this, url, mPendingQuickAccessPosition)) {

                            Toast.makeText(this, R.string.quickaccess_already_exist,
                                    Toast.LENGTH_LONG).show();
                        } else {

                            ContentValues values = new ContentValues();

                            values.put("movable", "0");
                            values.put("url", url);
                            values.put("title", title);
                            values.put("tag", "");
                            values.put("iconpath", "");
                            values.put("iconurl", "");
                            values.put("embedded", "0");

                            // update quickaccess table
                            QuickAccessManager.updateLinkAt(
                                    BrowserActivity.this, mPendingQuickAccessPosition,
                                    values);

                            // 需要重新加载快速访问
                            QuickAccessAdapter.needsLoad = true;
                        }

                    }
                }

                // remove pending index
                mPendingQuickAccessPosition = -1;

                // Posted on every code 7 result, including cancels and duplicates, after the
                // pending slot has been cleared.
                mHandler.post(new ReloadBookmarksRunnable(this));

                break;
            }
            default:
                break;
        }
    }

    private int mPendingQuickAccessPosition;

    /**
     * Only slots 0 to 7 are accepted; any other position returns without starting the picker. The
     * position is kept until the request code 7 result arrives.
     */
    public final void pickBookmark(int position) {

        // invalid index
        if ((position < 0) || (position >= 8)) {
            return;
        }

        // remember pending index
        mPendingQuickAccessPosition = position;

        Intent intent = new Intent(BrowserActivity.this, BookmarkHistoryActivity.class);
        intent.setAction(Intent.ACTION_PICK);

        Bundle extras = new Bundle();
        extras.putString("pick", "pick");
        intent.putExtras(extras);
        startActivityForResult(intent, 7);

    }

    /**
     * No range check is made here; the position goes to AddQuickAccessActivity as an extra and the
     * result comes back under request code 9.
     */
    public final void addQuickAccess(int position) {

        Intent intent = new Intent(this, AddQuickAccessActivity.class);
        intent.putExtra("position", position);
        startActivityForResult(intent, 9);

    }

    public final boolean isFullScreenMode() {
        return this.mInFullScreenMode;
    }

    /**
     * Stops the current tab by having it recreate its web view. A missing TabControl or tab is
     * only logged.
     */
    public final void stopCurrentTab() {

        TabControl tabControl = TabControl.getInstance();
        if (tabControl != null) {
            TabView currentTab = tabControl.getCurrentTab();
            if (currentTab != null) {
                currentTab.recreateWebView();
            } else {
                AppLogger.verbose(tag, "getCurrentTab=null");
            }
        } else {
            AppLogger.verbose(tag,
                    "TabControl.getInstance()=null");
        }
    }

    public final void goBackCurrentTab() {

        TabControl tabControl = TabControl.getInstance();
        if (tabControl != null) {
            TabView currentTab = tabControl.getCurrentTab();
            if (currentTab != null) {
                currentTab.goBack();
            } else {
                AppLogger.verbose(tag, "getCurrentTab=null");
            }
        } else {
            AppLogger.verbose(tag,
                    "TabControl.getInstance()=null");
        }
    }

    public final void goForwardCurrentTab() {

        TabControl tabControl = TabControl.getInstance();
        if (tabControl != null) {
            TabView currentTab = tabControl.getCurrentTab();
            if (currentTab != null) {
                currentTab.goForward();
            }
        }
    }

    /**
     * Loads the dashboard URL into the current tab and then shows the current overlay.
     */
    public final void openDashboard() {

        loadUrl("about:dashboard", null, -2);

        BrowserOverlayView.getCurrent().show();

    }

    public final boolean isInFloatScreenMode() {
        return mInFloatScreenMode;
    }

    /**
     * Float mode flips only off the dashboard, but the layout is redone and the menu toggled in
     * every case. When the main menu is open it is updated; otherwise the menu is shown and the
     * window manager dismissed.
     */
    public final void toggleFloatMode() {
        AppLogger.verbose(tag, "toggleFloatMode mInFloatScreenMode = " + mInFloatScreenMode);

        if (!isDashboardCurrent()) {
            mInFloatScreenMode = !mInFloatScreenMode;
        }

        if (TabControl.getInstance() != null && BrowserToolBar.getInstance() != null) {
            switchScreenMode(TabControl.getInstance().getCurrentIndex());
            if (BrowserToolBar.getInstance().isMainMenuShowing()) {
                BrowserToolBar.getInstance().updateMainMenu();
            } else {
                BrowserToolBar.getInstance().showMenu(true);
                BrowserToolBar.getInstance().dismissWindowManager();
            }
        }
    }

    /**
     * Clears float mode and redoes the layout at once, unlike disableFloatMode.
     */
    public final void exitFloatMode() {
        mInFloatScreenMode = false;
        switchScreenMode(TabControl.getInstance().getCurrentIndex());
    }

    /**
     * While offline, asks to show the suspended dialog before checking the tab.
     */
    public final void showProgressForTab(int index) {

        if (!mNetworkAvailable) {
            showSuspendedDialog();
        }

        TabControl tc = TabControl.getInstance();
        if (tc == null) {
            return;
        }

        TabView currentTab = tc.getTab(index);
        if (currentTab == null) {
            return;
        }

        // The bar is shown only for the current tab, when it is not the dashboard (view type 0) and
        // not stepping through history. It starts at 10.
        if ((index != tc.getCurrentIndex())
                || (currentTab.getViewType() == 0)) {
            return;
        }

        if (currentTab.isNavigatingHistory()) {
            return;
        }

        // Starting progress at 10 goes through onProgressUpdated, so the bar appears only if 10
        // lies inside that method's visible range. The scroll logging is posted afterwards.
        this.onProgressUpdated(index, 10);
        AppLogger.verbose(tag, "show progress bar");
        mHandler.post(new LogScrollRunnable(this));

    }

    /**
     * New-window opening is disabled when TabControl cannot add another tab. The result comes back
     * as request code 1.
     */
    public final void openBookmarks(boolean addNewTab) {

        Intent bookmarkHistoryActivityIntent = new Intent(BrowserActivity.this,
                BookmarkHistoryActivity.class);

        // 无法再添加标签时，禁用在新窗口打开
        bookmarkHistoryActivityIntent.putExtra("disable_new_window",
                !TabControl.getInstance().canAddTab());

        if (addNewTab) {
            bookmarkHistoryActivityIntent.putExtra(
                    BookmarkHistoryActivity.tabExtraKey,
                    BookmarkHistoryActivity.historyTabTag);
        }

        startActivityForResult(bookmarkHistoryActivityIntent, 1);

    }

    /**
     * Only clears the flag; the title and toolbar keep their placement until switchScreenMode runs
     * again.
     */
    public final void disableFloatMode() {
        AppLogger.verbose(tag, "setInFloatScreenMode enable=false");
        mInFloatScreenMode = false;
    }

    /**
     * INVISIBLE keeps the bar's layout space, while onProgressUpdated uses GONE for non-current
     * tabs.
     */
    public final void resetProgressBar() {
        mLoadingProgressBar.setProgress(0);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the bar only for the current tab when it has a page loaded, with view type other than
     * 0.
     */
    public final void onProgressUpdated(int i, int n) {
        AppLogger.verbose(tag,
                "onProgressUpdated mLoadingProgressBar progress = "
                        + mLoadingProgressBar.getProgress()
                        + " Visibility = "
                        + mLoadingProgressBar.getVisibility()
                        + "parent = "
                        + mLoadingProgressBar.getParent());

        TabControl tc = TabControl.getInstance();

        if ((tc == null) || (mLoadingProgressBar == null)) {
            return;
        }

        TabView nsWebView = tc.getCurrentTab();

        // Updates for a tab other than the current one, or for a dashboard tab (view type 0), hide
        // the bar with GONE instead.
        if ((i != tc.getCurrentIndex()) || (nsWebView == null)
                || (nsWebView.getViewType() == 0)) {
            mLoadingProgressBar.setVisibility(View.GONE);
            return;
        }

        AppLogger.verbose(tag,
                "onProgressUpdated mLoadingProgressBar index = "
                        + i);

        // Only values strictly between 1 and max - 1 show the bar. With a max of 100, progress 10
        // shows it at 10, while 1, 99 and 100 hide it.
        if ((n > 1) && (n < mLoadingProgressBar.getMax() - 1)) {
            if (mLoadingProgressBar.getVisibility() != View.VISIBLE)
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            if (n != mLoadingProgressBar.getProgress()) {
                mLoadingProgressBar.setProgress(n);
            }
        } else {
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A Content-Disposition that does not begin with "attachment" (case-insensitive, first 10
     * characters) is first offered to another app. For example "inline" tries ACTION_VIEW, while
     * "Attachment; filename=a.zip" goes straight to the download path.
     */
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimetype, long contentLength) {

        // A null Content-Disposition also takes the view-first path.
        if ((contentDisposition == null)
                || !contentDisposition.regionMatches(true, 0, "attachment", 0,
                10)) {
            // Try to open the content with another application.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setDataAndType(uri, mimetype);
            ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {

                // If we resolved to ourselves, we don't want to attempt to load the
                // url only to try and download it again.
                ComponentName mine = this.getComponentName();
                if (!mine.getPackageName().equals(info.activityInfo.packageName)
                        || !mine.getClassName().equals(info.activityInfo.name)) {

                    try {
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException ex) {

                        AppLogger.error(tag, "activity not found for " + mimetype
                                + " over " + Uri.parse(url).getScheme(), ex);
                    }
                }
            }
        }
        // Reached when nothing resolves, when the match is this activity, or when starting it
        // throws.
        onDownloadStartNoStream(url, userAgent, contentDisposition, mimetype,
                contentLength);
    }

    /**
     * Records a download in DownloadProvider instead of opening the content.
     */
    public final void onDownloadStartNoStream(String url, String userAgent,
                                              String contentDisposition, String mimetype, long contentLength) {
        AppLogger.verbose(tag,
                "onDownloadStartNoStream     url=" + url);

        // The file name is guessed before the storage check, so the SD-card error message can name
        // it.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

        // Check to see if we have an SDCard
        String status = Environment.getExternalStorageState();
        // Without mounted external storage the SD-card error is posted and nothing is recorded.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            mHandler.post(new SdcardErrorRunnable(this, status, filename));
            return;
        }

        URI uri;
        try {
            // The URL is percent-decoded and split into parts, then rebuilt through the
            // seven-argument URI constructor, which quotes illegal characters. Any exception on
            // the way logs the error and abandons the download.
            String decodedUrl = new String(URLUtil.decode(url.getBytes()));

            UrlParts parsedUrl = new UrlParts(decodedUrl);

            String fragment = null;
            String query = null;
            String path = parsedUrl.path;

            // 从路径中分离出fragment和query
            if (path.length() > 0) {

                // The fragment is cut at the last '#' before the query is cut at the last '?'. The
                // path "/a/b.zip?x=1#top" gives fragment "top", then query "x=1" and path
                // "/a/b.zip".
                int index = path.lastIndexOf('#');
                if (index != -1) {
                    fragment = path.substring(index + 1);
                    path = path.substring(0, index);
                }

                index = path.lastIndexOf('?');
                if (index != -1) {
                    query = path.substring(index + 1);
                    path = path.substring(0, index);
                }
            }

            // Let the URI constructor take care of escaping
            // illegal characters
            uri = new URI(parsedUrl.scheme, parsedUrl.userInfo, parsedUrl.host, parsedUrl.port,
                    path, query, fragment);

        } catch (Exception ex) {
            AppLogger.error(tag,
                    "Could not parse url for download: " + url, ex);
            return;
        }

        // Current cookie info
        String cookies = CookieManager.getInstance().getCookie(url);

        // The row carries the cookies for the original URL, the user agent, the notification
        // target DownloadFileActivity and the URI host as description.
        ContentValues values = new ContentValues();
        values.put("uri", uri.toString());
        values.put("cookiedata", cookies);
        values.put("useragent", userAgent);
        values.put("notificationpackage", getPackageName());
        values.put("notificationclass",
                DownloadFileActivity.class.getCanonicalName());
        values.put("visibility", Integer.valueOf(1));
        values.put("mimetype", mimetype);
        values.put("hint", filename);
        values.put("description", uri.getHost());

        // A length of 0 or less leaves total_bytes unset.
        if (contentLength > 0) {
            values.put("total_bytes", Long.valueOf(contentLength));
        }

        // With a known MIME type the row is inserted at once and a start toast shown; without one,
        // the values go to MimeSniffTask.
        if (mimetype == null) {
            // mime类型未知，先嗅探mime类型
            new MimeSniffTask().execute(values);
        } else {
            Uri insertUri = this.getContentResolver().insert(
                    DownloadProvider.CONTENT_URI, values);
            Toast.makeText(BrowserActivity.this,
                    R.string.toast_download_begin, Toast.LENGTH_SHORT).show();
            AppLogger.verbose(
                    tag,
                    "onDownloadStartNoStream insert contentUri=" + insertUri);
        }
    }

    /**
     * Repeated reports of the same state return at once, so the sync and dialog steps run only on
     * a real change.
     */
    public final void setNetworkState(boolean online) {
        if (online == mNetworkAvailable) {
            return;
        }

        // Stays false unless the current tab has a WebView, in which case the WebView is told the
        // new state and the flag reflects whether that tab is loading.
        boolean hasSubWindow = false;
        TabView tc = TabControl.getInstance().getCurrentTab();

        if (tc != null && tc.getViewType() == 1) {
            WebView webView = (WebView) tc.getContentView();
            if (webView != null) {
                webView.setNetworkAvailable(online);
                hasSubWindow = tc.isPageLoading();
            }
        }

        mNetworkAvailable = online;

        // Mirrors the state into ApiConfig.networkAvailable.
        ApiConfig.networkAvailable = mNetworkAvailable;

        if (mNetworkAvailable) {
            // Coming online cancels and clears the suspended dialog so a later outage can show it
            // again, then starts server sync and, when rows of status 192 exist, the download
            // service.
            if (mSuspendedDialog != null) {
                mSuspendedDialog.cancel();
                mSuspendedDialog = null;
            }

            //网路状态发生改变，可以尝试启动同步
            SyncServerManager.startSync();

            //网络连接时，尝试开启下载管理
            this.startDownloadServiceIfNeeded();
        } else if (hasSubWindow) {
            // Going offline shows the dialog only while the current WebView tab is loading a page.
            showSuspendedDialog();
        }
    }

    /**
     * 全屏显示
     */
    private boolean mInFullScreenMode = false;

    /**
     * Only a real change relayouts the current tab and resumes all tabs; the same value twice does
     * nothing.
     */
    public final void setFullScreenMode(boolean fullscreen) {

        AppLogger.verbose(tag,
                "setFullScreenMode: setFullScreenMode=" + fullscreen);
        if (this.mInFullScreenMode != fullscreen) {

            this.mInFullScreenMode = fullscreen;
            switchScreenMode(TabControl.getInstance()
                    .getCurrentIndex());
            TabControl.getInstance().resumeAllTabs();

        }
    }

    /**
     * True only in full-screen mode with a current tab that is not the dashboard; a missing tab
     * counts as the dashboard.
     */
    public final boolean isFullScreenActive() {

        boolean isDashboard = false;
        if (TabControl.getInstance().getCurrentTab() == null
                || TabControl.getInstance().getCurrentTab().getViewType() == 0) {

            isDashboard = true;
        }

        if (mInFullScreenMode
                && !isDashboard) {
            return true;
        }

        return false;
    }

    /**
     * Partial wake lock created in onCreate when PowerManager is available, and otherwise null.
     * onPause acquires it, and onResume and onPageFinished release it.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Set to a StopLoadingHandler in the constructor. It carries message 107 and the runnables
     * posted by this activity.
     */
    private Handler mHandler;

    protected abstract void initTabs();

    protected abstract void initListeners();

    protected abstract boolean isReady();

    /**
     * Redoes the full-screen layout when needed, lets TabControl react, rebuilds any open auth
     * dialog, and refreshes the toolbar window and URL bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Profiler.startProfile("onConfigurationChanged start");

        AppLogger.verbose(tag,
                "onConfigurationChanged......................................");

        super.onConfigurationChanged(newConfig);

        // Only full-screen mode relayouts the current tab here; the other modes keep their
        // placement until the next switchScreenMode call.
        if (isFullScreenMode()) {
            AppLogger.verbose(tag,
                    "setFullScreenMode: setFullScreenMode=" + isFullScreenMode());

            //全屏显示
            switchScreenMode(TabControl.getInstance()
                    .getCurrentIndex());
            TabControl.getInstance().resumeAllTabs();
        }

        TabControl tabControl = TabControl.getInstance();
        if (tabControl != null) {
            tabControl.onConfigurationChanged(newConfig);
        }

        AppLogger.verbose(tag, "Configuration.orientation = "
                + newConfig.orientation);

        // 重新创建HTTP认证对话框，保留已输入的内容和焦点
        if (mHttpAuthDialog != null) {
            // Copies the current title, username, password and focused view id before dismissing
            // the old dialog, so the rebuilt one keeps the user's input.
            String title = "";
            String username = "";
            String password = "";

            TextView titleView = (TextView) mHttpAuthDialog.findViewById(16908669);
            if (titleView != null) {
                title = titleView.getText().toString();
            }

            EditText usernameEdit = (EditText) mHttpAuthDialog.findViewById(R.id.username_edit);
            if (usernameEdit != null) {
                username = usernameEdit.getText().toString();
            }

            EditText passwordEdit = (EditText) mHttpAuthDialog.findViewById(R.id.password_edit);
            if (passwordEdit != null) {
                password = passwordEdit.getText().toString();
            }

            View passwordView = mHttpAuthDialog.getCurrentFocus();
            int focusId = 0;
            if (passwordView != null) {
                focusId = passwordView.getId();
            }

            mHttpAuthDialog.dismiss();
            // Host and realm are passed as "", but the title is never null here, so
            // showHttpAuthDialog uses the copied title instead of formatting a new one. The stored
            // handler is reused.
            showHttpAuthDialog(mHttpAuthHandler, "", "", title, username, password, focusId);
        }

        BrowserToolBar bw = BrowserToolBar.getInstance();
        if (bw != null) {
            // Toggles the toolbar's window manager after every configuration change.
            bw.toggleWindowManager();
        }

        // Refresh ui for title-bar.
        TitleView tb = TitleView.getInstance();
        if (tb != null) {
            tb.refreshUrlBar();
        }
    }

    /**
     * init var
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The shorter display side becomes mScreenWidth. A 1920x1080 landscape display gives width
        // 1080 and height 1920, the same as in portrait.
        super.onCreate(savedInstanceState);

        // 获取屏幕尺寸，宽取较短的一边
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            mScreenWidth = metrics.heightPixels;
            mScreenHeight = metrics.widthPixels;
        } else {
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
        }
        AppLogger.debugLog(tag, "mScreenWidth = " + mScreenWidth);
        AppLogger.debugLog(tag, "mScreenHeight = " + mScreenHeight);

        mInitialConfiguration = this.getResources().getConfiguration();

        // The saved version code is the fallback. When the package lookup works, a different
        // installed code later schedules VersionUpdateRunnable.
        int curVersionCode = BrowserSettings.getInstance().getVersionCode();
        int versioncode = curVersionCode;

        try {
            versioncode = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionCode;

        } catch (Exception e) {
            // 获取失败时沿用已保存的版本号
        }

        BrowserSettings settings = BrowserSettings.getInstance();
        // First launch is marked done and its time stored, which the rating prompt below measures
        // from.
        if (settings.isFirstLaunching()) {
            settings.setFirstLaunchingDone();
            settings.setFirstLaunchTime(System.currentTimeMillis());
        }

        AppLogger.verbose(tag,
                "onCreate ----enter");

        setContentView(R.layout.main);

        // mInstance is set before the intent check. A handled web search finishes the activity and
        // skips every step below, including receiver registration and the wake lock.
        mInstance = this;
        // Check if the intent was actually a web search
        if (handleWebSearchIntent(this.getIntent())) {
            finish();
        } else {

            // Init Layout stuff
            mCustomViewContainer = (FrameLayout) findViewById(R.id.custom_content);
            mainLinearLayout = (LinearLayout) findViewById(R.id.main_linearlayout);
            mainTitleContainer = (FrameLayout) findViewById(R.id.main_title_container);
            contentPanel = (FrameLayout) findViewById(R.id.content_panel);
            floatTitleContainer = (FrameLayout) findViewById(R.id.float_title_container);
            mainToolbarContainer = (FrameLayout) findViewById(R.id.main_toolbar_container);
            floatToolbarContainer = (FrameLayout) findViewById(R.id.float_toolbar_container);

            // Listeners and the start page are set up before the title's progress bar is taken, so
            // initStartPage may create or configure the title view first.
            initListeners();

            initStartPage();

            mLoadingProgressBar = TitleView.getInstance()
                    .getProgressBar();

            // remove title view from old parent
            ViewParent parent = TitleView.getInstance()
                    .getParent();

            if (parent != null) {
                AppLogger.verbose(tag,
                        "remove title view from old parent");
                ViewGroup p = (ViewGroup) parent;
                if (p != null) {
                    p.removeView(TitleView.getInstance());
                }
            }

            // The title view is detached from any earlier parent and placed in the main title
            // container before TabControl exists.
            mainTitleContainer.addView(TitleView.getInstance(),
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            // TabControl must be created and added to the content panel before initTabs and before
            // the title view and toolbar are registered as its observers.
            TabControl.createInstance(this);

            contentPanel.addView(TabControl.getInstance(), 0,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            initTabs();

            BrowserToolBar.getInstance().setPadding(0, 0, 0, 0);
            mainToolbarContainer.addView(BrowserToolBar.getInstance(),
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            TabControl.getInstance().addObserver(TitleView.getInstance());
            TabControl.getInstance().addObserver(BrowserToolBar.getInstance());

            /**
             * 启动的时标记保留的数据库中的Icon
             */
            retainIconsOnStartup();

            //初始化网络状态
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a connectivity service or an active network, mNetworkAvailable keeps its
            // default false until the receiver reports a change.
            if (null != cm) {

                NetworkInfo info = cm.getActiveNetworkInfo();
                if (null != info) {
                    mNetworkAvailable = info.isAvailable();
                    ApiConfig.networkAvailable = mNetworkAvailable;
                }
            }

            // listen to network change event
            mConnectivityFilter = new IntentFilter();
            mConnectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mConnectivityReceiver = new ConnectivityReceiver(this);
            // Both receivers are registered only on this path and are unregistered in onDestroy.
            this.registerReceiver(mConnectivityReceiver, mConnectivityFilter);

            mPackageFilter = new IntentFilter();
            mPackageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            mPackageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            mPackageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            mPackageFilter.addDataScheme("package");
            mPackageReceiver = new PackageReceiver(this);
            this.registerReceiver(mPackageReceiver, mPackageFilter);

            // Resume the TabControl/WebViewTab state, if any
            if (!TabControl.getInstance().restoreState(savedInstanceState)) {

                // A fresh start with no saved tabs removes session cookies before loading the URL
                // from the intent.
                CookieManager.getInstance().removeSessionCookie();

                final Intent intent = this.getIntent();
                final Bundle extras = intent.getExtras();
                // Reason 1 marks voice search results, and only when voice search is enabled.
                int nTabCreateReason = 0;
                if (BrowserConfig.voiceSearchEnabled && "android.speech.action.VOICE_SEARCH_RESULTS".equals(intent.getAction())) {
                    nTabCreateReason = 1;
                }

                UrlData urlData = getUrlDataFromIntent(intent);
                String action = intent.getAction();

                // The current tab is marked as opened from an intent for voice results,
                // ACTION_VIEW, or the package's VIEW action with data. The back key later closes
                // such a tab or goes back in it.
                boolean hideInputKeyboard = nTabCreateReason != 0
                        || Intent.ACTION_VIEW.equals(action)
                        || ("com.pelvolor.action.VIEW".equals(action) && intent.getData() != null);

                AppLogger.verbose(tag,
                        "onCreate: shouldExit=" + hideInputKeyboard);

                // The static getCurrentTab goes through TabControl.addTab, giving the first tab
                // before anything is loaded.
                getCurrentTab();

                BrowserOverlayView.getCurrent().getThumbnail();

                // An intent without a URL passes "" here, which navigateTo turns into the
                // dashboard.
                loadUrl(urlData.url, null, -2);

                TabView currentTab = TabControl.getInstance().getCurrentTab();
                if (currentTab != null) {
                    currentTab.setOpenedFromIntent(hideInputKeyboard);
                }

                if (null != extras) {
                    int pos = extras.getInt("browser.initialZoomLevel", 0);
                    // Initial zoom is applied only for values 1 to 1000; 0, the default, leaves
                    // the scale alone.
                    if (pos > 0 && pos <= 1000) {
                        TabControl.getInstance().getCurrentTab().setInitialScale(pos);
                    }
                }

            } else {

                AppLogger.verbose(
                        tag,
                        "onCreate: restore the tabs from savedInstanceState");
            }

            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (null != pm) {
                // May stay null when no PowerManager is returned; every user checks for null.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AcmeNavigator");
            }

            new StartupTask(this).execute();

            // 显示模式提示
            showModeNotice();

            // Show rate me
            long firstLaunchTime = BrowserSettings.getInstance().getFirstLaunchTime();
            boolean showRate = false;
            // A stored time of -1 never triggers the prompt. Otherwise the threshold is five
            // minutes (300,000 ms) in debug builds and five days (432,000,000 ms) in release
            // builds.
            if (firstLaunchTime != -1) {
                if (BrowserApp.debugBuild) {
                    showRate = System.currentTimeMillis() - firstLaunchTime > 5 * 60 * 1000; //
                } else {
                    showRate = System.currentTimeMillis() - firstLaunchTime > 5 * 24 * 3600 * 1000l; //
                }
            }
            // The prompt is limited further to the "android" channel.
            showRate = showRate && "android".equals(BrowserConfig.channel);

            if (showRate) {

                // show dialog
                View view = LayoutInflater.from(this).inflate(
                        R.layout.dlg_rate_me, null);

                TextView tv1 = (TextView) view.findViewById(android.R.id.text1);
                tv1.setText(R.string.rate_dlg_msg);

                TextView tv2 = (TextView) view.findViewById(android.R.id.text2);
                tv2.setText(R.string.rate_dlg_msg2);

                CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
                checkBox.setChecked(false);

                // The same checkbox goes to all three listeners, so OK, cancel and back-dismiss
                // can each read it.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.rate_dlg_title)
                        .setView(view)
                        .setPositiveButton(R.string.rate_btn_rate, new RateOkListener(this, checkBox))
                        .setNegativeButton(R.string.cancel, new RateCancelListener(this, checkBox))
                        .setOnCancelListener(new RateDismissListener(this, checkBox))
                        .show();

            }

            ToolKitManager.getInstance(this);

            UpdateApk.checkUpdate(this);

            DeviceRecorder.init(this);

            //设置上下文
            SyncServerManager.setContext(this);

            //后台做一些初始化工作
            HandlerUtil.postDelayedShort(new BackgroundInitTask(this));

            // A changed version code posts the update work one second later and stores the new
            // code immediately.
            if (versioncode != curVersionCode) {
                // 版本更新后，1秒后执行更新处理
                mHandler.postDelayed(new VersionUpdateRunnable(this), 1000);
                BrowserSettings.getInstance().setVersionCode(versioncode);
            }

            AppLogger.verbose(tag,
                    "onCreate ----------------------------------------------exit");

        }

    }

    /**
     * Clears browsing data and singletons, unregisters both receivers and then kills its own
     * process. Any exception in these steps skips the rest and is printed, but the finally block
     * still kills the process.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        try {
            BrowserSettings settings = BrowserSettings.getInstance();

            // The exit-time clear options are applied and reset before the icon, visit and
            // bookmark records are cleared.
            settings.setExitAppClearOption();
            settings.resetExitAppOption();

            BrowserSettings.clearIconDatabase();
            BrowserSettings.clearVisitRecords();
            BrowserSettings.clearBookmarkRecords();

            // Views are removed from TabControl before its singleton is released.
            if (TabControl.getInstance() != null) {
                TabControl.getInstance().removeAllViews();
                TabControl.releaseInstance();
            }

            BrowserToolBar.release();

            if (BrowserOverlayView.getCurrent() != null) {
                BrowserOverlayView.getCurrent().close();
                BrowserOverlayView.dismissCurrent();
            }
            TitleView.release();

            // ToolKitManager 如果已经初始化再做销毁操作
            if (ToolKitManager.peekInstance() != null) {
                ToolKitManager.clearInstance();
            }

            if (BrowserSettings.getInstance() != null) {
                BrowserSettings.getInstance().clearWebSettingsList();
                BrowserSettings.getInstance().clearListeners();
            }

            if (WebIconDatabase.getInstance() != null) {
                WebIconDatabase.getInstance().close();
            }

            BrowserDatabaseHelper databaseHelper = BrowserDatabaseHelper.getInstance(this);
            if (databaseHelper != null) {
                databaseHelper.close();
            }

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            unregisterReceiver(mConnectivityReceiver);
            unregisterReceiver(mPackageReceiver);

            mInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so nothing in the process survives the destroyed activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Menu on a first press either relayouts a type 1 tab or works the float-mode menu. Back on a
     * first press closes open toolbar UI or starts tracking the key for onKeyUp; a repeating back
     * with no custom view exits through the double-press check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Repeated menu events fall through to the framework.
                if (event.getRepeatCount() == 0) {

                    TabView tabView = TabControl.getInstance().getCurrentTab();
                    boolean isSnsTab = tabView.getTabType() == 1;

                    // A type 1 tab only redraws its layout, which toggles its floating title.
                    // Other tabs either toggle the menu in float mode or enter float mode.
                    if (isSnsTab) {
                        switchScreenMode(TabControl.getInstance().getCurrentIndex());
                    } else {

                        if (mInFloatScreenMode) {

                            if (BrowserToolBar.getInstance().isMainMenuShowing()) {
                                BrowserToolBar.getInstance().updateMainMenu();
                            } else {
                                BrowserToolBar.getInstance().showMenu(true);
                                BrowserToolBar.getInstance().dismissWindowManager();
                            }

                        } else {
                            toggleFloatMode();
                        }
                    }
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                // The first back press is always consumed. Closing the window manager or main menu
                // takes priority, and only when neither is open is the key tracked so onKeyUp acts
                // on release.
                if (event.getRepeatCount() == 0) {

                    BrowserToolBar toolBar = BrowserToolBar.getInstance();
                    if (toolBar.isWindowManagerShowing()) {
                        toolBar.dismissWindowManager();
                    } else {

                        if (toolBar.isMainMenuShowing()) {
                            toolBar.updateMainMenu();
                        } else {
                            event.startTracking();
                        }
                    }
                    return true;
                } else {
                    // On repeated back events a long press with no custom view showing is passed
                    // to exitOnDoubleBack.
                    if (null == mCustomView && event.isLongPress()) {
                        AppLogger.verbose(tag, "onKeyDown: Long press Back, exit ..............");
                        exitOnDoubleBack();
                        return true;
                    }
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts on back only when the key was tracked in onKeyDown and not cancelled. Priority runs:
     * close a custom view, reset an active URL bar, then handle the current tab.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        AppLogger.verbose(tag, "onKeyUp... ");

        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                AppLogger.verbose(tag, "onKeyUp... KEYCODE_BACK ");

                if (event.isTracking() && !event.isCanceled()) {

                    // A showing custom view is closed through the tab's chrome client, and only
                    // when the tab's view type is 1.
                    if (mCustomView != null) {

                        TabView tabView = TabControl.getInstance().getCurrentTab();
                        int progress = tabView.getViewType();
                        if (progress == 1) {
                            ((WebViewTab) TabControl.getInstance().getCurrentTab()).getChromeClient().onHideCustomView();
                        }

                    } else {

                        // in url input-bar editing mode
                        if (TitleView.getInstance() != null && TitleView.getInstance().isUrlBarActive()) {

                            TitleView.getInstance().resetUrlBar();
                        } else {

                            AppLogger.verbose(tag, "goBackOrQuit... ");

                            TabView currentTab = TabControl.getInstance().getCurrentTab();

                            // With no tab the activity finishes. A tab opened from an intent goes
                            // back in its WebView if it can, or is closed. With a single tab left,
                            // the double-press exit check decides.
                            if (currentTab == null) {

                                finish();

                            } else if (currentTab.isOpenedFromIntent()) {

                                //webview返回
                                if (currentTab.getViewType() == 1) {

                                    WebView v = (WebView) currentTab.getContentView();
                                    if (v != null && v.canGoBack()) {
                                        currentTab.goBack();
                                    } else {
                                        currentTab.setOpenedFromIntent(false);
                                        TabControl.getInstance().removeTabView(currentTab);
                                    }
                                } else {
                                    currentTab.setOpenedFromIntent(false);
                                    TabControl.getInstance().removeTabView(currentTab);
                                }

                            } else if (currentTab.isPageShown()) {

                                // A tab showing a page goes back; when it is not, the tab count
                                // decides between the exit check and closing the tab.
                                currentTab.goBack();

                            } else if (TabControl.getInstance().getChildCount() == 1) {
                                //按两次退出

                                exitOnDoubleBack();

                            } else {

                                boolean shouldExit = currentTab.isOpenedFromIntent();

                                // A tab opened in a new window has that flag cleared before it is
                                // removed.
                                if (currentTab.isOpenedInNewWindow()) {
                                    currentTab.setOpenedInNewWindow(false);
                                }
                                TabControl.getInstance().removeTabView(currentTab);

                                AppLogger.verbose(tag, "shouldExit =" + shouldExit);

                                if (shouldExit) {
                                    //按两次退出
                                    AppLogger.verbose(tag, "exit... ");
                                    exitOnDoubleBack();
                                }

                            }
                        }
                    }

                    result = true;
                    break;
                }
                // 未跟踪的返回键交给系统处理
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onLowMemory() {

        TabControl tc = TabControl.getInstance();
        // Every child is cast to TabView, so TabControl is expected to hold only tabs.
        int count = tc.getChildCount();
        // Every tab drops its history and cache before the system's low-memory handling.
        for (int i = 0; i < count; i++) {
            ((TabView) tc.getChildAt(i)).clearHistoryAndCache();
        }

        super.onLowMemory();
    }

    /**
     * MAIN intents and launches from history only show the mode notice. View and search intents
     * load a URL into the current tab or the tab named by the "index" extra, and any other intent
     * is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        AppLogger.verbose(tag, "onCreate: onNewIntent");

        String action = intent.getAction();
        final int flags = intent.getFlags();
        if (Intent.ACTION_MAIN.equals(action)
                || (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            showModeNotice();
            return;
        }

        // An open search UI is closed first; a failure is only logged.
        try {
            ((SearchManager) this.getSystemService(Context.SEARCH_SERVICE)).stopSearch();
        } catch (Exception e) {
            AppLogger.verbose(tag, "failed to stop search manager");
        }

        boolean isVoiceSearch =
                BrowserConfig.voiceSearchEnabled
                        && "android.speech.action.VOICE_SEARCH_RESULTS".equals(intent.getAction());

        // Selects the intents that carry a URL or query; other actions skip everything below.
        boolean hideInputKeyboard = ("com.pelvolor.action.VIEW".equals(action))
                || (Intent.ACTION_VIEW.equals(action))
                || Intent.ACTION_SEARCH.equals(action)
                || "android.intent.action.MEDIA_SEARCH".equals(action)
                || "android.intent.action.WEB_SEARCH".equals(action)
                || isVoiceSearch;

        if (hideInputKeyboard) {

            UrlData urlData = getUrlDataFromIntent(intent);
            // A null or empty URL is replaced by the dashboard.
            boolean isEmptyUrl = (null == urlData.url || urlData.url.length() == 0);
            if (isEmptyUrl) {
                urlData = new UrlData("about:dashboard");
            }

            // A query handled as a search returns before any tab is loaded.
            if (handleWebSearchIntent(intent)) {
                // handle the web search intent
                return;
            }

            // Get the index of the tab to load into.
            int index = -1;
            // The "index" extra picks the target tab. Without it the URL goes to the current tab
            // with source "0-3", which reloads instead when the title bar already ends with the
            // same URL. A given index always loads, because navigateTo receives a null source.
            Bundle b = intent.getExtras();
            if (b != null) {
                index = b.getInt("index", -1);
            }

            if (index == -1) {

                // 未指定标签，在当前标签中加载
                loadUrl(urlData.url, "0-3", -2);

                // The current tab is marked as opened from an intent for voice results,
                // ACTION_VIEW, or the package's VIEW action with data, and unmarked for the other
                // actions.
                boolean shouldExit = isVoiceSearch
                        || Intent.ACTION_VIEW.equals(action)
                        || ("com.pelvolor.action.VIEW".equals(action) && intent.getData() != null);
                TabView currentTab = null;
                TabControl tabControl = TabControl.getInstance();
                if (tabControl != null) {
                    currentTab = tabControl.getCurrentTab();
                }
                if (currentTab != null) {
                    currentTab.setOpenedFromIntent(shouldExit);
                }

            } else {
                // Load the URL into a pre-existing tab.
                navigateTo(urlData.url, "", null, index, -2);
            }

            // Each handled URL is recorded with source "0-3" on both paths.
            DeviceRecorder.recordUrlWithoutSource(urlData.url, "0-3");
        }
    }

    /**
     * The paused flag starts true, so an onPause before the first onResume returns early.
     * Otherwise the current WebView is paused, and background timers are stopped or a wake lock is
     * held instead.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (paused) {
            // already paused
            AppLogger.verbose(
                    tag,
                    "BrowserActivity is already paused.");
            return;
        }

        TabView ttab = TabControl.getInstance()
                .getCurrentTab();
        // Only view type 1 tabs have their WebView paused.
        if ((ttab != null) && (ttab.getViewType() == 1)) {

            WebView ws = (WebView) ttab.getContentView();

            if (ws != null) {
                ws.onPause();
            }
        }

        // Set before pauseBackgroundWebViews, which acts only when paused is true.
        paused = true;

        // With no valid current tab, or when the timers were paused, no wake lock is taken.
        // Otherwise the lock is acquired and message 107 is queued for five minutes (300,000 ms)
        // later; onResume and onPageFinished remove it when they release the lock.
        if (TabControl.getInstance().getCurrentIndex() < 0
                || pauseBackgroundWebViews()) {
            // Didn't pause any windows
        } else {
            if (wakeLock != null) {
                wakeLock.acquire();
            }
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(107),
                    5 * 60 * 1000);
        }

        // A showing custom view is hidden through the chrome client on pause, the same way as the
        // back key.
        if (mCustomView != null) {

            TabView tabView = TabControl.getInstance().getCurrentTab();
            int progress = tabView.getViewType();

            if (progress == 1) {
                ((WebViewTab) TabControl.getInstance().getCurrentTab()).getChromeClient().onHideCustomView();
            }
        }

        // Open toolbar menus and the window manager are closed every time the activity pauses.
        BrowserToolBar.getInstance().updateMainMenu();
        BrowserToolBar.getInstance().dismissWindowManager();
    }

    /**
     * Skips when already resumed. Otherwise it resumes the current WebView, restarts timers and
     * cookie sync, releases the wake lock and cancels message 107, then restarts server sync when
     * online.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!paused) {
            // already resumed
            AppLogger.verbose(tag,
                    "BrowserActivity is already resumed.");
            return;
        }

        TabView ttab = TabControl.getInstance()
                .getCurrentTab();
        if ((ttab != null) && (ttab.getViewType() == 1)) {

            WebView ws = (WebView) ttab.getContentView();
            if (ws != null) {
                ws.onResume();
            }
        }

        // Cleared before the timer decision below, so that decision runs with paused false.
        paused = false;

        TabView currentTabView = TabControl.getInstance().getCurrentTab();
        if (null != currentTabView) {

            // With paused already false, timers and cookie sync restart only when the current tab
            // is not loading a page, in the same order pauseBackgroundWebViews stopped them.
            boolean shouldResumeTimer = false;
            boolean hasSubWindow = currentTabView.isPageLoading();
            if (!paused && !hasSubWindow) {
                shouldResumeTimer = true;
            } else if (paused && hasSubWindow) {
                shouldResumeTimer = true;
            }

            if (shouldResumeTimer) {
                CookieSyncManager.getInstance().startSync();

                if (currentTabView.getViewType() == 1) {
                    WebView ws = (WebView) currentTabView.getContentView();
                    if (ws != null) {
                        ws.resumeTimers();
                    }
                }
            }
        }

        // The check and release share wakeLockLock with onPageFinished, so the two release paths
        // do not overlap.
        synchronized (wakeLockLock) {
            if (wakeLock != null && wakeLock.isHeld()) {
                mHandler.removeMessages(107);
                wakeLock.release();
            }
        }

        // Server sync restarts on resume only when the last known state is online.
        if (mNetworkAvailable) {
            SyncServerManager.startSync();
        }

        // The first resume after creation leaves the overlay alone; later resumes show the current
        // overlay.
        if (!this.firstResume) {
            AppLogger.verbose(tag, "%%%onResume");
            BrowserOverlayView.getCurrent().show();

        } else {
            firstResume = false;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        AppLogger.verbose(tag, "onSaveInstanceState ...");

        TabControl tc = TabControl.getInstance();
        int numTabs = tc.getChildCount();

        outState.putInt("numTabs", numTabs);

        final int currentTabPos = tc.getCurrentIndex();
        // An out-of-range current index is saved as 0. Only tabs reporting buildSavedState() get a
        // "webview" + i bundle. These keys are what restoreState reads back.
        if (currentTabPos < 0 || currentTabPos >= numTabs) {
            outState.putInt("currentTabIndex", 0);
        } else {
            outState.putInt("currentTabIndex", currentTabPos);

        }

        for (int i = 0; i < numTabs; i++) {
            TabView tabView = tc.getTab(i);

            if (tabView != null && tabView.buildSavedState()) {
                outState.putBundle("webview" + i, tabView.saveState());
            }
        }
        // The tab keys are written before super.onSaveInstanceState adds the framework's state to
        // the same bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Decoded from resources on first use and cached for the rest of the activity's life.
     */
    final Bitmap getDefaultVideoPoster() {

        if (mDefaultVideoPoster == null) {
            mDefaultVideoPoster = BitmapFactory.decodeResource(
                    getResources(), R.drawable.default_video_poster);
        }

        return mDefaultVideoPoster;
    }

    /**
     * Inflated once on first use and reused by later calls.
     */
    final View getVideoLoadingView() {

        if (mVideoLoadingView == null) {
            mVideoLoadingView = LayoutInflater.from(this).inflate(
                    R.layout.video_loading_progress, null);
        }

        return mVideoLoadingView;
    }

    /**
     * Sets the touch flag only while the progress bar is visible and never clears it;
     * resetTouchWebView does that.
     */
    public final void toggleTouchWebView() {
        if (!mTouchWebView) {
            if (isProgressBarVisible()) {
                mTouchWebView = !mTouchWebView;
            }
        }
    }

    /**
     * 记录主页面是不是第一个resume状态
     */
    private boolean firstResume = true;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; they stay null when
     * onCreate finished early for a web search.
     */
    private BroadcastReceiver mConnectivityReceiver;
    private IntentFilter mConnectivityFilter;
    private BroadcastReceiver mPackageReceiver;
    private IntentFilter mPackageFilter;

    /**
     * Fixed to the browser's package name in the constructor.
     */
    final String mBrowserPackageName;

}
