/*
 * Implements one browser tab that switches between a dashboard overlay (viewType 0) and a
 * SlidingWebView page (viewType 1), with loads going through loadUrl or navigateTo and, in mobile
 * mode, an optional gateway prefix. notifyTabEvent turns page, touch and title changes into
 * TabEvent objects and sends them to the toolbar and title view observers registered in the
 * constructor. checkUrlSecurity decides per URL whether to reuse a cached verdict, mark the page
 * secure locally, or send a CheckUrlRequest. The resulting status drives the secure and danger
 * QuickAction tips posted through the tab's Handler. setActive attaches or detaches the content
 * and resumes or pauses the web view as the tab enters or leaves the foreground, while
 * buildSavedState and restoreState carry the view type and web history through a Bundle.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.pelvolor.api.CheckUrlRequest;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.BrowserOverlayView;
import com.pelvolor.browsercommon.ui.BrowserToolBar;
import com.pelvolor.browsercommon.ui.ScrollListener;
import com.pelvolor.browsercommon.ui.SlidingWebView;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DensityUtil;
import com.pelvolor.browsercommon.util.PictureThumbnail;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.browsercommon.widget.QuickAction;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * A tab view that owns one SlidingWebView for its whole life unless recreateWebView swaps it. It
 * reuses the shared BrowserOverlayView for its dashboard state, so only the active tab should hold
 * that overlay as a child.
 */
public final class WebViewTab extends TabView implements ScrollListener {
    /** Page events sent to TitleView and BrowserToolBar (1 = tab refreshed). */
    static final int ST_PAGE_COMPLETED = 2;
    /**
     * notifyTabEvent sends a null title with this event value, because the previous page's title
     * would be stale once a new load starts.
     */
    static final int ST_PAGE_STARTED = 4;
    static final int ST_TITLE_UPDATED = 8;
    /**
     * Sent by dispatchTouchEvent when a touch goes down below the visible title area while a page
     * is shown.
     */
    static final int ST_TOUCH_DOWN = 16;
    static final int ST_ERROR = 64;
    /**
     * loadUrl sends this before loading when the requested URL equals the last one it loaded.
     */
    static final int ST_PAGE_RELOAD_STARTED = 128;

    /**
     * Decoded once on first need and shared by every tab as the fallback icon in notifyTabEvent
     * when the page has no favicon.
     */
    private static Bitmap sDefaultFavicon;

    // 0: dashboard, 1: web page
    int viewType = 0;

    /**
     * Title area passed to SlidingWebView at creation, so it must be found before initWebView
     * runs.
     */
    FrameLayout titleContainer;
    /**
     * Holds the web view at child index 0 with weight 1 and zero height, so the page fills
     * whatever height the container's other children leave.
     */
    LinearLayout webContainer;
    SlidingWebView webView;
    private View titleBar;

    TabData tabSession;

    /**
     * isPageLoading reports this only while viewType is 1 and returns false on the dashboard.
     */
    boolean pageLoading = false;
    /**
     * Set by both goBack and goForward; while true, checkUrlSecurity returns without doing
     * anything, so history moves reuse whatever security state is already shown.
     */
    boolean navigatingBack = false;
    boolean loadFromWebView = false;
    /**
     * The one-argument showSecureTip returns early when this is false. reload, goBack, goForward
     * and the local verdicts in checkUrlSecurity clear it.
     */
    boolean secureCheckEnabled = true;

    /**
     * Last value read by getProgress while a page is shown.
     */
    int progress = 0;

    private Bitmap screenshot;
    private Bitmap thumbnail;
    private Bundle savedState;
    /**
     * The URL actually handed to the web view, with the gateway prefix when loadUrl applied one.
     * getTitle and getUrl fall back to it when the web view reports nothing.
     */
    String url2;
    String pageTitle;
    /**
     * The URL as requested, before any gateway prefix. It is empty on the dashboard, getUrl shows
     * it in mobile mode, and needsGateway uses it to avoid wrapping a gateway URL a second time.
     */
    public String urlWithoutGateway = null;
    /**
     * Values set in this class are "unknown", "https_secure", "secure" or a level taken from
     * urlSecurityCache. The title view receives it to choose the lock icon.
     */
    String secureLevel = "unknown";
    String securityStatus;
    private String securityCategory;
    private WebBackForwardList history;
    /**
     * Final URL of the previous loadUrl call, after any gateway prefix, used to detect a repeated
     * request.
     */
    private String lastUrl;

    /**
     * At most one request is kept; checkUrlSecurity cancels the previous one before sending a new
     * one, so a late reply for an old URL is not left pending.
     */
    CheckUrlRequest checkUrlRequest;
    /**
     * URL most recently handed to the remote check path of checkUrlSecurity.
     */
    String checkedUrl;

    private boolean openedFromIntent = false;
    private boolean openedInNewWindow = false;

    /**
     * Raw screen coordinates of the latest touch, recorded in dispatchTouchEvent and used to place
     * the context menu.
     */
    private int touchX = 0;
    private int touchY = 0;

    QuickActionSlider contextMenu = null;

    /**
     * -1 means not measured yet; dispatchTouchEvent computes it once on the first touch down and
     * keeps it from then on.
     */
    private int statusBarHeight = -1;	// the height of system status bar

    /**
     * All tip show and hide tasks run through this handler, so hideSecureTip and hideDangerTip can
     * cancel them with removeCallbacks.
     */
    Handler handler = new TabMessageHandler(this);

    /**
     * While true, dispatchTouchEvent removes the long-click listener on touch down, and on touch
     * up it copies the selection and offers the share menu, then clears the flag.
     */
    boolean selecting = false;
    /**
     * Copied from loadUrl's second argument. When true, checkUrlSecurity marks the page secure
     * without any remote check.
     */
    boolean directNavigation = false;

    /**
     * showSecureTip posts this with a 4000 ms delay to auto-dismiss the tip; hideSecureTip removes
     * it.
     */
    Runnable hideSecureTipTask = new TabPendingActionsRunnable(this);
    Runnable hideDangerTipTask = new TabQuickActionHider(this);
    /**
     * One instance is reused for every show; showDangerTip writes its yOffset just before posting
     * it, so the post always carries the latest offset.
     */
    ShowDangerTipRunnable dangerTipTask = new ShowDangerTipRunnable(this);

    /**
     * True between saveScrollForReload and prepareReloadScroll, while the saved scroll offsets are
     * still in normalised form.
     */
    boolean reloading = false;
    /** Set while the title auto-hide waits for the secure tip to close. */
    boolean pendingFlag;
    /**
     * Last verdict for a site. checkUrlSecurity reuses it for the same URL or any path below it
     * instead of asking the server again.
     */
    UrlSecurityCache urlSecurityCache = new UrlSecurityCache();

    /**
     * Both tips are built lazily on their first show and then reused.
     */
    QuickAction secureTip;
    QuickAction dangerTip;
    private TextView secureInfoView;
    private ImageView secureIcon;
    private Button reminderButton;
    private TextView dangerInfoView;
    private ImageView dangerIcon;

    /**
     * Saved scroll offsets, normalized to scale 1.5 by saveScrollForReload.
     */
    int savedScrollX;
    int savedScrollY;

    /**
     * Created in the constructor before the layout is inflated, because initWebView attaches them
     * to each new web view, including ones made later by recreateWebView.
     */
    private final WebViewClient pageViewClient;
    private final WebChromeClient pageChromeClient;
    private DownloadListener downloadListener;

    protected BrowserActivity activity;

    /**
     * pageInfoDialog, pageInfoTab and pageInfoSecure are read together by onConfigurationChanged
     * to rebuild the page info dialog. pageInfoSecure is unboxed there, so it must be non-null
     * whenever pageInfoDialog is set.
     */
    AlertDialog pageInfoDialog;
    WebViewTab pageInfoTab;
    Boolean pageInfoSecure;
    AlertDialog unusedDialog;
    /**
     * Dialog opened by dismissDialog for a certificate with an SSL error. sslCertificate keeps
     * that error so the dialog can be built again after a configuration change.
     */
    private AlertDialog pageSettingsDialog;
    SslError sslCertificate;
    /**
     * certificateDialog and certificateTab are set by showCertificate and cleared by
     * closeCertificate when that dialog closes.
     */
    private AlertDialog certificateDialog;
    private WebViewTab certificateTab;

    /**
     * Sets up the clients, inflates the layout into this view, builds the web view and adds it
     * hidden. The tab therefore starts on the dashboard with the toolbar and title view already
     * observing its events.
     */
    public WebViewTab(BrowserActivity context) {
        super(context);
        this.pageViewClient = new TabWebViewClient(this);
        this.pageChromeClient = new PageChromeClient(this);
        this.downloadListener =  new PageDownloadListener(this);
        AppLogger.verbose("WebViewTab", "create a new tab =============================1");
        activity = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.webview_layout, this);
        titleContainer = (FrameLayout) root.findViewById(R.id.titleview);
        webContainer = (LinearLayout) root.findViewById(R.id.webviewcontainer);
        // titleBar has no initializer, so on construction it always takes the shared TitleView
        // instance.
        if (titleBar == null) {
            titleBar = TitleView.getInstance();
        }

        // A NullPointerException while building the web view is only logged, so the constructor
        // goes on to add whatever webView holds.
        try {
            AppLogger.verbose("WebViewTab", "create a new tab =============================2");
            initWebView();
        }
        catch(NullPointerException e)
        {
            AppLogger.debugWithThrowable("WebViewTab", "Tab init<> NullPointerException ", e);
        }

        AppLogger.verbose("WebViewTab", "create a new tab =============================3");

        // Zero height with weight 1 lets the web view take the container's remaining height rather
        // than its own measured height.
        LinearLayout.LayoutParams popupLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0);
        popupLayoutParams.weight = 1.0f;

        //add a new popup webview
        webContainer.addView(webView, 0, popupLayoutParams);
        // Added but hidden; navigateTo, loadUrl, goForward or restoreState make it visible once
        // the tab shows a page.
        webView.setVisibility(GONE);
        // Both singletons receive every TabEvent sent through notifier by notifyTabEvent.
        notifier.addObserver( BrowserToolBar.getInstance());
        notifier .addObserver( TitleView.getInstance() );
        AppLogger.verbose("WebViewTab", "create a new tab ==============================5");
    }
    /**
     * Takes the certificate from the given tab's web view and does nothing when that page has
     * none. The tab is remembered so onConfigurationChanged can rebuild the dialog for the same
     * tab.
     */
    final void showCertificate(WebViewTab t) {
        SslCertificate certificate = t.webView.getCertificate();
        if (certificate != null) {
            LayoutInflater factory = LayoutInflater.from(activity);
            final View certificateView = factory.inflate(R.layout.ssl_certificate, null);
            certificateTab = t;
            certificateDialog = showCertificateView(certificateView, certificate);
        }
    }

    /**
     * Shows the certificate details in the ssl_certificate frame. OK or Back clears the field that
     * holds the dialog, so onConfigurationChanged shows only a dialog that is still open.
     */
    private AlertDialog showCertificateView(View certificateView, SslCertificate certificate) {
        ((ViewGroup) certificateView).addView(certificate.inflateCertificateView(activity));
        // The certificate's own view is nested inside the inflated frame, and the same
        // closeCertificate handles both the OK button and a cancel.
        return new AlertDialog.Builder(activity).setTitle(R.string.view_certificate)
                .setView(certificateView)
                .setPositiveButton(R.string.ok, (dialog, which) -> closeCertificate(dialog))
                .setOnCancelListener(this::closeCertificate).show();
    }

    /**
     * Works out which dialog closed by comparing it with certificateDialog. Any other dialog is
     * treated as the SSL error dialog, so its field and saved error are cleared instead.
     */
    private void closeCertificate(DialogInterface dialog) {
        if (dialog == certificateDialog) {
            certificateDialog = null;
            certificateTab = null;
        } else {
            pageSettingsDialog = null;
            sslCertificate = null;
        }
    }
    private boolean isWebViewShown()
    {
        return viewType == 1;
    }

    private boolean isDashboardShown()
    {
        return viewType == 0;
    }

    final void dismissContextMenu() {
        if (contextMenu != null) {
            contextMenu.dismiss();
            contextMenu = null;
        }
    }

    /**
     * Builds a fresh web view with wide viewport and pinch zoom, then hides the on-screen zoom
     * buttons. Before Honeycomb this goes through the zoom buttons controller reached by
     * reflection; later releases use setDisplayZoomControls(false). A reflection failure is only
     * printed and leaves the default controls in place.
     */
    private void initWebView()
    {
        webView = new SlidingWebView(activity, titleContainer);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(pageViewClient);
        webView.setWebChromeClient(pageChromeClient);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ZoomButtonsController zbc = (ZoomButtonsController) webView.getClass()
                        .getMethod("getZoomButtonsController").invoke(webView);
                zbc.getContainer().setVisibility(View.GONE);
                zbc.getContainer().setEnabled(false);
                zbc.setZoomInEnabled(false);
                zbc.setZoomOutEnabled(false);
                zbc.getZoomControls().setVisibility(View.GONE);
                zbc.setOnZoomListener(null);
            }else {
                webView.getSettings().setDisplayZoomControls(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        webView.setDownloadListener( downloadListener);
        webView.setScrollListener(this);
        // Touches are also seen by dispatchTouchEvent; this listener receives them from the web
        // view itself.
        webView.setOnTouchListener(new TabTouchListener(this));
        // Registers the settings object so global browser settings reach this web view;
        // destroyWebView unregisters it before the view is destroyed.
        BrowserSettings.getInstance().addWebSettings( webView.getSettings());
    }

    /**
     * The view client, chrome client and download and scroll listeners are detached before
     * destroy(), so the dead view's callbacks no longer reach this tab. The disk cache is cleared
     * as well.
     */
    private void destroyWebView(){
        BrowserSettings.getInstance().removeWebSettings(webView.getSettings());
        clearHistory();
        if (webView!=null) {
            webView.clearCache(true);
            webView.setDownloadListener(null);
            webView.setScrollListener(null);
            webView.setWebViewClient(null);

            webView.setWebChromeClient(null);
            webView.destroy();
        }
    }

    /**
     * notifies a title change and updates the activity's screen mode and progress
     */
    private void updateTab(){
        // Event value 1 tells the observers the tab was refreshed. The screen mode and progress
        // are then pushed to the activity for this tab's index.
        notifyTabEvent(1, null);
        activity.switchScreenMode(getTabIndex());
        activity.onProgressUpdated(getTabIndex(), getProgress());
    }

    /**
     * Calls a WebView method named selectionDone through reflection, so on releases without it the
     * exception is printed and nothing else happens.
     */
    static void selectionDone(WebView view) {
        try {
            WebView.class.getMethod("selectionDone").invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the text-only ClipboardManager from the system "clipboard" service; any failure is
     * logged and the clipboard is left as it was.
     */
    static void copyToClipboard(WebViewTab tab, CharSequence text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) tab.activity.getSystemService("clipboard");
            if (clipboard != null) {
                clipboard.setText(text);
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable("WebViewTab", "Copy failed", e);
        }
    }

    /**
     * Plain substring match against each entry of the given string-array resource, returning true
     * at the first hit. For example, an entry "abc" matches any URL containing "abc" anywhere,
     * including in its query.
     */
    private boolean matchesUrlList(String aUrl, int resArray) {
        String[] keywords = this.getResources().getStringArray(resArray);
        if (keywords != null) {
            for (String keyword : keywords) {
                if (aUrl.contains(keyword)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null when the clipboard holds no text.
     */
    static String getClipboardText(WebViewTab tab) {
        ClipboardManager clipboard = (ClipboardManager) tab.activity.getSystemService("clipboard");
        return clipboard.hasText() ? clipboard.getText().toString() : null;
    }

    /**
     * Shows the certificate of a page with an SSL error; onConfigurationChanged calls it again
     * with the kept error after closing the old dialog.
     */
    final void dismissDialog(SslError d) {
        if (d != null) {
            sslCertificate = d;
            pageSettingsDialog = showCertificateView(
                    LayoutInflater.from(activity).inflate(R.layout.ssl_certificate, null), d.getCertificate());
        }
    }

    /**
     * True when the URL contains any entry of the private_url array.
     */
    static boolean isPrivateUrl(WebViewTab tab, String url) {
        return tab.matchesUrlList(url, R.array.private_url);
    }

    /**
     * whether the url should be loaded through a mobile gateway
     */
    private boolean needsGateway(String strUrl) {
        // The gateway is only considered in mobile mode. It is then ruled out by any entry of
        // url_escape in the URL, by a URL containing both "dns" and "error", or by one already
        // carrying "Url=" followed by urlWithoutGateway.
        boolean ret = BrowserSettings.getInstance().isMobileMode();
        if (ret) {
            String[] specialChars = getResources().getStringArray(R.array.url_escape);
            for (String s : specialChars) {
                if (strUrl.contains(s)) {
                    ret = false;
                    break;
                }
            }
        }
        if (ret) {
            if ((strUrl.contains("dns")) && (strUrl.contains("error"))) {
                ret = false;
            } else if (strUrl.contains("Url=" + urlWithoutGateway)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Leaves invalid URLs and those needsGateway rejects unchanged. Otherwise it picks the prefix
     * from the default locale's country code, one for "CN" and another for every other country,
     * and appends the raw URL.
     */
    private String applyGateway(String strUrl) {
        if (UrlUtils.isValidUrl(strUrl)) {
            if (needsGateway(strUrl)) {
                String country = Locale.getDefault().getCountry();
                if ("CN".equals(country)) {
                    strUrl = "http://gate.baidu.com/tc?src=" + strUrl;
                } else {
                    strUrl = "http://www.google.com/gwt/x?u=" + strUrl;
                }
            }
        }
        return strUrl;
    }

    /**
     * Resets the level to "unknown", or to "https_secure" for an https URL. The title view is only
     * updated while the tab has an index in TabControl, since a removed tab reports -1.
     */
    static void resetLockIcon(WebViewTab tab, String url) {
        tab.secureLevel = "unknown";
        if (URLUtil.isHttpsUrl(url)) {
            AppLogger.verbose("WebViewTab", "resetLockIcon to URL_SECURITY_HTTPS_SECURE");
            tab.secureLevel = "https_secure";
        }
        if (TitleView.getInstance() != null && tab.getTabIndex() != -1) {
            TitleView.getInstance().updateUrlText(tab.getTabIndex(), tab.secureLevel);
        }
    }

    /**
     * When true, a new showSecureTip call only swaps the text and icon and restarts the 4000 ms
     * auto-hide instead of posting another show.
     */
    boolean tipShowing = false;
    /**
     * Builds the tip on first use and fills it from securityStatus. It shows only for the active
     * tab, off the dashboard, with a non-empty status. The reminder button is visible only when
     * immediately is true.
     */
    private void showSecureTip(boolean immediately) {
        if (!secureCheckEnabled) {
            return;
        }
        int duration = 4000;	// auto dismiss
        if (secureTip == null) {
            secureTip = new QuickAction(activity);
            secureTip.applySecurityStyle();
            ViewGroup vgUrlSecure = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.url_secure, null);
            vgUrlSecure.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            secureTip.addContent(vgUrlSecure);
            secureTip.setArrowsEnabled(false);
            secureTip.setOnDismissListener(new QuickActionDismissListener(this));
            secureInfoView = (TextView) vgUrlSecure.findViewById(R.id.tv_info);
            secureIcon = (ImageView) vgUrlSecure.findViewById(R.id.iv_indicator);
            reminderButton = (Button) vgUrlSecure.findViewById(R.id.btn_disable_reminder);
            // The reminder button's listener is created once here, together with the tip.
            reminderButton.setOnClickListener(new TabSettingsClickListener(this));
        }
        if (isTabActive() && !isDashboardShown() && !TextUtils.isEmpty(securityStatus)) {
            int textResId = R.string.url_safe;
            int imageResId = R.drawable.urlbar_ic_certificate;
            // "secure" gives the certificate icon and safe text. "certified" switches to the
            // finance icon and bank text only when the category is "bank". Any other status keeps
            // the certificate icon with the apk_safe text.
            if (securityStatus.equals("secure")) {
                imageResId = R.drawable.urlbar_ic_certificate;
                textResId = R.string.url_safe;
            } else if (securityStatus.equals("certified")) {
                if (securityCategory != null) {
                    if (securityCategory.equals("bank")) {
                        imageResId = R.drawable.urlbar_ic_finance;
                        textResId = R.string.url_bank;
                    } else {
                        imageResId = R.drawable.urlbar_ic_certificate;
                        textResId = R.string.url_safe;
                    }
                } else {
                    imageResId = R.drawable.urlbar_ic_certificate;
                    textResId = R.string.url_safe;
                }
            } else {
                if (secureLevel.equals("safe")) {
                    textResId = R.string.apk_safe;
                } else {
                    textResId = R.string.apk_safe;
                }
            }
            if (reminderButton != null) {
                reminderButton.setVisibility(immediately ? View.VISIBLE : View.GONE);
            }
            // auto dismiss
            if (tipShowing) {
                handler.removeCallbacks(hideSecureTipTask);
                secureInfoView.setText(textResId);
                secureIcon.setImageResource(imageResId);
                handler.postDelayed(hideSecureTipTask, duration);
            } else {
                secureInfoView.setText(textResId);
                secureIcon.setImageResource(imageResId);

                boolean isFullScreen = activity.isFullScreenActive();
                boolean isTitileViewVisible = false;
                boolean isScrollViewVisible = false;
                // The title counts as visible on the dashboard, or when the page is scrolled less
                // than the title height. For example, a scroll of 30 with a 48 px title keeps it
                // visible.
                if (isWebViewShown()) {
                    isScrollViewVisible = (webView.getScrollY() < TitleView.getInstance().getHeight()) ;
                    if (isScrollViewVisible){
                        isTitileViewVisible = true;
                    }
                }else {
                    isTitileViewVisible = true;
                }

                // The offset is 0 in full screen, 25 when the title has scrolled away and -1 when
                // it is visible. ShowQuickActionRunnable receives this value and does the actual
                // placement.
                int y0 = 0;
                if (!isFullScreen) {
                    if (!isTitileViewVisible)
                        y0 = 25;
                    else
                        y0 = -1;
                }

                AppLogger.verbose("WebViewTab","fullScreen=" + isFullScreen);
                AppLogger.verbose("WebViewTab","mWebView.getScrollY()=" + webView.getScrollY());
                AppLogger.verbose("WebViewTab","TitleView.getInstance().getHeight()=" + TitleView.getInstance().getHeight());
                AppLogger.verbose("WebViewTab","isTitileViewVisible=" + isTitileViewVisible);

                AppLogger.verbose("WebViewTab","y0=" + y0 + "  y_final=" + y0);
                handler.post(new ShowQuickActionRunnable(this, y0));
            }
        }
    }

    /**
     * Undoes the scale 1.5 normalisation of saveScrollForReload() for the page's current scale.
     */
    static void prepareReloadScroll(WebViewTab tab) {
        // Example: an offset of 200 saved at scale 1.0 was stored as 300; after a reload at scale
        // 2.0 it becomes round(300 × 2.0 / 1.5) = 400. At scale exactly 1.5 the stored value is
        // used as it is.
        float scale = tab.webView.getScale();
        if (scale != 1.5f) {
            tab.savedScrollX = Math.round((tab.savedScrollX * scale) / 1.5f);
            tab.savedScrollY = Math.round((tab.savedScrollY * scale) / 1.5f);
        }
        tab.reloading = false;
    }

    /** Back and forward buttons follow the tab's history. */
    static void refreshNavigation(WebViewTab tab) {
        // Does nothing when the toolbar singleton has not been created.
        if (BrowserToolBar.getInstance() != null) {
            BrowserToolBar.getInstance().refreshCurrentTab();
        }
    }

    /** The lock icon shows the tab's security level, e.g. a partly secure https page. */
    static void refreshSecureState(WebViewTab tab) {
        // Uses the tab's current index; a tab no longer in TabControl passes -1.
        if (TitleView.getInstance() != null) {
            TitleView.getInstance().updateUrlText(tab.getTabIndex(), tab.secureLevel);
        }
    }

    static boolean needsGateway(WebViewTab tab, String url) {
        return tab.needsGateway(url);
    }

    static String applyGateway(WebViewTab tab, String url) {
        return tab.applyGateway(url);
    }

    /**
     * Skips empty URLs and history moves. A URL whose trimmed lower-case form is longer than 5
     * characters and ends in ".apk" gets no check at all; "a.apk" is exactly 5 characters, so it
     * is still checked as a page.
     */
    static void checkUrlSecurity(WebViewTab tab, String url) {
        if (!TextUtils.isEmpty(url) && !tab.navigatingBack) {
            AppLogger.verbose("WebViewTab", "======checkUrlSecurity======");
            boolean isApk = false;
            if (url != null) {
                String lowerUrl = url.toLowerCase().trim();
                int length = lowerUrl.length();
                if (length > 5 && lowerUrl.substring(length - 4).equals(".apk")) {
                    AppLogger.verbose("WebViewTab", "isApkUrl........");
                    isApk = true;
                }
            }
            if (!isApk) {
                // Directly navigated URLs are hidden from both tips and, when harmful-site
                // interception is on, marked secure locally; no remote check is sent for them.
                if (tab.directNavigation) {
                    tab.hideSecureTip();
                    tab.hideDangerTip();
                    if (BrowserSettings.getInstance().isInterceptHarmWebsite()) {
                        tab.secureLevel = "secure";
                        tab.setSecurityStatus("secure", "");
                        TitleView.getInstance().updateUrlTitle(tab.getTabIndex(), tab.secureLevel, "");
                    }
                } else if (CheckUrlRequest.isLoggedIn()) {
                    tab.checkedUrl = url;
                    tab.hideSecureTip();
                    tab.hideDangerTip();
                    if (BrowserSettings.getInstance().isInterceptHarmWebsite()) {
                        String site = tab.urlSecurityCache.url;
                        if (!TextUtils.isEmpty(site) && (url.equals(site) || url.startsWith(site + "/"))) {
                            // reuse the last known result for this site
                            tab.secureLevel = tab.urlSecurityCache.level;
                            tab.setSecurityStatus(tab.urlSecurityCache.level, tab.urlSecurityCache.category);
                            TitleView.getInstance().updateUrlTitle(tab.getTabIndex(),
                                    tab.urlSecurityCache.level, tab.urlSecurityCache.category);
                            tab.secureCheckEnabled = false;
                        } else if (!tab.matchesUrlList(url, R.array.secure_url)
                                && !tab.matchesUrlList(url, R.array.bookmarks)
                                && (TextUtils.isEmpty(url) ? true : !BookmarkHistory.isBookmarked(tab.activity, url))) {
                            if (tab.checkUrlRequest != null) {
                                tab.checkUrlRequest.cancel();
                            }
                            // The callback is given the URL it was created for, so the reply can
                            // be tied to the request that produced it.
                            tab.checkUrlRequest = new CheckUrlRequest(tab.activity, url);
                            tab.checkUrlRequest.setListener(new SecurityCheckCallback(tab, url));
                            tab.checkUrlRequest.send();
                        } else {
                            tab.secureLevel = "secure";
                            tab.setSecurityStatus("secure", "");
                            TitleView.getInstance().updateUrlTitle(tab.getTabIndex(), tab.secureLevel, "");
                            // Local verdicts disable the tip, so a page judged secure without a
                            // server check shows no popup.
                            tab.secureCheckEnabled = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void showSecureTip()
    {
        BrowserSettings settings = BrowserSettings.getInstance();
        String showWarning = null;
        if (settings != null) {
            showWarning = settings.getRiskPrompt();
        }
        if (showWarning != null && ("0".equals(showWarning))) {
            showSecureTip(true);
        } else {
            showSecureTip(false);
        }
    }

    @Override
    public final void stopLoading()
    {
        switch (viewType) {
            case 1:
                webView.stopLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public final Bitmap getFavicon()
    {
        // The dashboard has no favicon and returns null.
        return viewType == 1 ? webView.getFavicon() : null;
    }

    @Override
    public final boolean isNavigatingHistory()
    {
        return navigatingBack;
    }

    @Override
    public final void reload()
    {
        secureCheckEnabled = false;
        switch (viewType) {
            case 1:
                webView.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean isOpenedFromIntent()
    {
        // Returns the flag set by setOpenedFromIntent.
        return openedFromIntent;
    }

    @Override
    public final boolean isOpenedInNewWindow()
    {
        // Returns the flag set by setOpenedInNewWindow. goBack uses it to close the tab instead
        // of showing the dashboard.
        return openedInNewWindow;
    }

    @Override
    public final String getTouchIconUrl()
    {
        String retVal = null;
        switch (viewType) {
            case 1:
                try {
                    retVal = (String) WebView.class.getMethod("getTouchIconUrl").invoke(webView, (Object[]) null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
        return retVal;
    }

    @Override
    public final Bitmap getScreenshot()
    {
        Bitmap image = null;
        switch (viewType) {
            case 1:
                screenshot = null;
                System.gc();
                screenshot = PictureThumbnail.createThumbnail(webView.capturePicture(),
                this.activity);
                image = screenshot;
                break;
            case 0:
                break;
            default:
                break;
        }
        return image;
    }

    public final int getTouchY() {
        return touchY;
    }

    /**
     * Builds a menu from the web view's hit test at the last touch and shows it at touchX and
     * touchY. Nothing is shown on the dashboard, for an unknown hit, or for an editable text
     * field.
     */
    public final void createContextMenu() {
        AppLogger.verbose("WebViewTab","createContextMenu ");
        if (viewType == 1) {
            SlidingWebView webView = this.webView;
            if (webView != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("webview", webView);
                HitTestResult result = this.webView.getHitTestResult();
                if (result != null) {
                    int type = result.getType();
                    if (type == HitTestResult.UNKNOWN_TYPE) {
                        AppLogger.verbose("WebViewTab","We should not show context menu when nothing is touched");
                    }
                    else if (type != HitTestResult.EDIT_TEXT_TYPE) {
                        String extra = result.getExtra();
                        // Any menu still open is dismissed before a new one replaces it, so only
                        // one context menu exists at a time.
                        dismissContextMenu();
                        contextMenu = new QuickActionSlider(this.activity);
                        switch (type) {
                            case HitTestResult.SRC_ANCHOR_TYPE:
                            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                                // Open in new window is offered only while TabControl accepts
                                // another tab.
                                if (TabControl.getInstance().canAddTab()){
                                    contextMenu.addItem(R.drawable.qa_ic_newwindow, R.string.contextmenu_openlink_newwindow,
                                            new OpenLinkInNewWindowClickListener(this, params, webView));
                                }
                                contextMenu.addItem(R.drawable.qa_ic_addbookmark, R.string.contextmenu_bookmark_thislink, new AddToBookmarkClickListener(this, params, webView));
                                PackageManager pm = activity.getPackageManager();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                // Share appears only when some activity can take a plain-text
                                // ACTION_SEND.
                                if (pm.resolveActivity(shareIntent, PackageManager.MATCH_DEFAULT_ONLY) != null){
                                    contextMenu.addItem(R.drawable.qa_ic_share, R.string.contextmenu_sharelink, new SharePageLinkClickListener(this, params, webView));
                                }
                                // A plain link stops here. An image link falls through to the
                                // image entries, so it gets both the link items and the image
                                // items.
                                if (type == HitTestResult.SRC_ANCHOR_TYPE) {
                                    break;
                                }
                            case HitTestResult.IMAGE_TYPE:
                                Intent vIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extra));
                                // The view-image intent is aimed at this activity's own component,
                                // so the image opens in the browser itself.
                                vIntent.setComponent(activity.getComponentName());
                                contextMenu.addItem(R.drawable.qa_ic_open, R.string.contextmenu_view_image, new ViewImageClickListener(this, vIntent));
                                contextMenu.addItem(R.drawable.qa_ic_download, R.string.contextmenu_download_image, new SaveImageClickListener(this, extra));
                                contextMenu.addItem(R.drawable.qa_ic_setwallpaper, R.string.qa_setaswallpaper, new SetWallpaperListener(this, extra));
                                break;
                            case HitTestResult.PHONE_TYPE:
                                Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + extra));
                                contextMenu.addItem(R.drawable.qa_ic_dial, R.string.contextmenu_dial_dot, new ViewImageClickListener(this, dialIntent));
                                Intent addIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                // The contact insert receives the decoded number, while the dial
                                // intent uses the raw hit-test text after "tel:".
                                addIntent.putExtra("phone", Uri.decode(extra));
                                addIntent.setType("vnd.android.cursor.item/contact");
                                contextMenu.addItem(R.drawable.qa_ic_addtocontact, R.string.contextmenu_add_contact, new ViewImageClickListener(this, addIntent));
                                contextMenu.addItem(R.drawable.qa_ic_copy, R.string.contextmenu_copy, new CopyGeoClickListener(this, extra));
                                break;
                            case HitTestResult.GEO_TYPE:
                                // The address is URL-encoded into a geo query around 0,0 so the
                                // maps handler searches for it as text.
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + URLEncoder.encode(extra)));
                                contextMenu.addItem(R.drawable.qa_ic_map, R.string.contextmenu_map, new ViewImageClickListener(this, mapIntent));
                                contextMenu.addItem(R.drawable.qa_ic_copy, R.string.contextmenu_copy, new CopyGeoClickListener(this,extra));
                                break;
                            case HitTestResult.EMAIL_TYPE:
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + extra));
                                contextMenu.addItem(R.drawable.qa_ic_feedback, R.string.contextmenu_send_mail, new ViewImageClickListener(this, intent));
                                contextMenu.addItem(R.drawable.qa_ic_copy, R.string.contextmenu_copy, new CopyGeoClickListener(this, extra));
                                break;
                            default:
                                AppLogger.verbose("WebViewTab","We should not get here.");
                                break;
                        }
                        contextMenu.showAt(webView, touchX, touchY);
                    }
                }
            }
        }
    }


    public final WebChromeClient getChromeClient()
    {
        return pageChromeClient;
    }

    /**
     * Removes both the pending show and the pending hide before dismissing. Otherwise a show
     * already queued by showDangerTip could bring the tip back after this call.
     */
    public final void hideDangerTip()
    {
        handler.removeCallbacks(hideDangerTipTask);
        handler.removeCallbacks(dangerTipTask);
        if (dangerTip!=null) {
            dangerTip.dismiss();
        }
    }

    public final void hideSecureTip() {
        // Cancels the 4000 ms auto-hide as well, so a later show starts with a fresh timer.
        handler.removeCallbacks(hideSecureTipTask);
        if (secureTip!=null) {
            secureTip.dismiss();
        }
    }

    /**
     * Returns false when no TabControl exists yet.
     */
    public final boolean isTabActive() {
        if (TabControl.getInstance()!=null) {
            return TabControl.getInstance().isCurrentTab(this);
        } else {
            return false;
        }
    }

    @Override
    public final Bitmap getThumbnail()
    {
        Bitmap image;
        if (!isDashboardShown()) {
            thumbnail = null;
            System.gc();
            Picture picture = webView.capturePicture();
            if (picture != null) {
                thumbnail = PictureThumbnail.createCroppedThumbnail(picture, this.activity,
                        DensityUtil.dpToPx(127.0f), DensityUtil.dpToPx(115.0f));
            }
            image = thumbnail;
        } else {
            image = BrowserOverlayView.getCurrent().getThumbnail();
        }
        return image;
    }

    @Override
    public final void setInitialScale(int scalePercent)
    {
        // Ignored while no web view exists.
        if (webView != null) {
            webView.setInitialScale(scalePercent);
        }
    }

    @Override
    public final void onScrollChanged(int newY, int oldY){
        AppLogger.verbose("WebViewTab", "NSWebView newY = " + newY + " oldY " + oldY  );
    }

    /**
     * Takes a snapshot of index, view type, progress, URL, title and icon, then passes it to every
     * observer of notifier. newUrl, when given, replaces the web view's URL, and the icon falls
     * back to the shared default favicon.
     */
    protected final void notifyTabEvent(int event, String newUrl) {
        int index = getTabIndex();
        int type  = viewType;
        int progress = getProgress();
        String url = (newUrl != null)? newUrl:getUrl();
        String title = (event == 4)? null : getTitle();

        Bitmap icon;
        if ((viewType != 1) || (webView == null)) {
            icon = null;
        } else {
            icon = webView.getFavicon();
        }
        if (icon == null) {
            if (sDefaultFavicon == null) {
                sDefaultFavicon = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.bookmark_ic_defaultfavicon);
            }
            icon = sDefaultFavicon;
        }

        AppLogger.verbose("WebViewTab", "event=" + event);
        AppLogger.verbose("WebViewTab", "index=" + index);
        AppLogger.verbose("WebViewTab", "type=" + type);
        AppLogger.verbose("WebViewTab", "progress=" + progress);
        AppLogger.verbose("WebViewTab", "url=" + url);
        AppLogger.verbose("WebViewTab", "title=" + title);

        TabEvent evt = new TabEvent(this, event, index, type, url, title, icon);
        this.notifier.notifyTabEvent(evt);
    }


    /**
     * Like loadUrl, but without any gateway prefix, directNavigation change or repeat detection. A
     * null path means the dashboard, and a path UrlUtils rejects is only logged.
     */
    public final void navigateTo(String path)
    {
        AppLogger.verbose("WebViewTab", "doNavigationDirectly  strUrl=" + path
                + "mUrlWithoutGateway=" + urlWithoutGateway);

        // decide url protocol to identify if jump to webview or staying here dashboard
        if (path == null) {
            path = "about:dashboard";
        }
        if ("about:dashboard".equals(path)) {
            // dashboard
            if (viewType != 0) {
                viewType = 0;
                webView.setVisibility(GONE);
                removeView(webView);
                updateTab();
            }
            urlWithoutGateway = "";
            url2 = "about:dashboard";

            AppLogger.verbose("WebViewTab", "mUrlWithoutGateway: " + urlWithoutGateway);
            AppLogger.verbose("WebViewTab", "mUrl: " + url2);
        } else if (UrlUtils.isValidUrl(path)) {
            // Leaving the dashboard always starts from a freshly recreated web view, so the
            // dashboard never reuses an old page's state.
            if (viewType != 1){
                if (viewType == 0){
                    recreateWebView();
                }
                viewType = 1;
                webView.setVisibility(VISIBLE);
                updateTab();
            }
            // webpage
            addView(webView);
            // Timers are resumed here because setActive and the dashboard path of loadUrl pause
            // them.
            webView.onResume();
            webView.resumeTimers();
            urlWithoutGateway = path;
            url2 = path;

            AppLogger.verbose("WebViewTab", "mUrlWithoutGateway: " + urlWithoutGateway);
            AppLogger.verbose("WebViewTab", "mUrl: " + url2);
            webView.loadUrl(url2);
        } else {
            AppLogger.verbose("WebViewTab", "failed to goto invalid url: " + path);
        }
    }

    /**
     * Stores the status and category that showSecureTip and showDangerTip read to choose text and
     * icon.
     */
    public final void setSecurityStatus(String status, String subStatus)
    {
        securityStatus = status;
        securityCategory = subStatus;
    }

    @Override
    public final void loadUrl(String strUrl, boolean isUrl_handUrlInput) {
        if ("about:blank".equals(strUrl)) {
            urlWithoutGateway = strUrl;
            this.url2 = strUrl;
            this.viewType = 1;
            this.addView(this.webView);
            this.webView.setVisibility(VISIBLE);
            updateTab();
        } else {
            AppLogger.verbose("WebViewTab", "doNavigation  strUrl=" + strUrl + "mUrlWithoutGateway=" + urlWithoutGateway);

            this.directNavigation = isUrl_handUrlInput;

            // decide url protocol to identify if jump to webview or staying here dashboard
            if (strUrl == null) {
                strUrl = "about:dashboard";
            }
            // The gateway decision is taken on the requested URL before the dashboard check; for
            // the dashboard it only feeds the log.
            boolean need_gateway = needsGateway(strUrl);
            if ("about:dashboard".equals(strUrl)) {
                // dashboard
                if (viewType != 0) {
                    viewType = 0;
                    webView.pauseTimers();
                    webView.onPause();
                    webView.setVisibility(GONE);
                    removeView(webView);
                    updateTab();
                }
                urlWithoutGateway = "";
                url2 = "about:dashboard";

                AppLogger.verbose("WebViewTab", "need_gateway: " + need_gateway);
                AppLogger.verbose("WebViewTab", "mUrlWithoutGateway: " + urlWithoutGateway);
                AppLogger.verbose("WebViewTab", "mUrl: " + url2);
            } else if (UrlUtils.isValidUrl(strUrl)) {
                if (viewType != 1) {
                    if (viewType == 0) {
                        recreateWebView();
                    }
                    viewType = 1;
                    webView.setVisibility(VISIBLE);
                    updateTab();
                }
                // webpage
                webView.onResume();
                webView.resumeTimers();
                // urlWithoutGateway keeps the URL as typed, while url2 and the URL actually loaded
                // get the gateway prefix when one applies.
                urlWithoutGateway = strUrl;
                url2 = strUrl;
                if (need_gateway) {
                    // add gateway prefix
                    strUrl = applyGateway(strUrl);
                    url2 = strUrl;
                }

                AppLogger.verbose("WebViewTab", "need_gateway: " + need_gateway);
                AppLogger.verbose("WebViewTab", "mUrlWithoutGateway: " + urlWithoutGateway);
                AppLogger.verbose("WebViewTab", "mUrl: " + url2);

                if (strUrl.equals(lastUrl)) {
                    // the same url is requested again
                    notifyTabEvent(128, strUrl);
                } else {
                    lastUrl = strUrl;
                }
                webView.loadUrl(strUrl);
            } else {
                AppLogger.verbose("WebViewTab", "failed to goto invalid url: " + strUrl);
            }
        }
    }

    @Override
    public final void setActive(boolean isActive) {
        AppLogger.verbose("WebViewTab", "onSwitchTab foreground=" + isActive);

        if (isActive) {
            // Index 0 puts the overlay behind the web view. requestContentFocus then moves focus to
            // whichever view is shown.
            addView(BrowserOverlayView.getCurrent(), 0);

            switch (viewType) {
                case 0:
                    BrowserOverlayView.getCurrent().show();
                    break;
                case 1:
                    addView(webView);
                    webView.onResume();
                    webView.resumeTimers();
                    break;
                default:
                    break;
            }

            // activate
            requestContentFocus();
        } else {
            removeView(BrowserOverlayView.getCurrent());

            // deactivate
            switch (viewType) {
                case 0:
                    break;
                case 1:
                    webView.pauseTimers();
                    webView.onPause();
                    removeView(webView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final boolean restoreState(Bundle bundle)
    {
        AppLogger.verbose("WebViewTab","restoreState ......");

        // A null bundle or a missing web view fails without changing the tab.
        boolean success = (bundle != null) && (this.webView != null);
        if (success) {
            this.savedState = null;
            this.viewType = bundle.getInt("webview");
            if (this.viewType == 1) {
                AppLogger.verbose("WebViewTab","restoreState: VIEW_TYPE_WEBVIEW ......");
                success = this.webView.restoreState(bundle) != null;

                if (!success){
                    AppLogger.verbose("WebViewTab","restoreState WebBackForwardList=null ");
                    return false;
                }

                AppLogger.verbose("WebViewTab","restoreState: reloading ......");
                // The restored history only positions the list, and the reload then fetches the
                // current page again.
                webView.reload();

                webView.setVisibility(VISIBLE);
                updateTab();
            } else{
                if (this.viewType == 0){
                    AppLogger.verbose("WebViewTab", "restoreState: dashboard");
                }
            }
        }else{
            AppLogger.verbose("WebViewTab","restoreState bundle=null");
        }
        return success;
    }

    @Override
    public final void destroy()
    {
        destroyWebView();
    }

    @Override
    public final void setOpenedInNewWindow(boolean openedInNewWindow)
    {
        this.openedInNewWindow = openedInNewWindow;
    }

    @Override
    public final void setOpenedFromIntent(boolean openedFromIntent)
    {
        this.openedFromIntent = openedFromIntent;
    }

    @Override
    public final boolean buildSavedState()
    {
        this.savedState = new Bundle();
        this.savedState.putInt("webview", this.viewType);
        this.savedState.putInt("tabtype", this.tabType);
        if (this.viewType == 1) {
            WebBackForwardList history = this.webView.saveState(this.savedState);
            if (history != null) {
                WebHistoryItem current = history.getCurrentItem();
                if (current != null) {
                    String curtitle = "";
                    String cururl = "";
                    if (current != null) {
                        cururl = current.getUrl();
                        curtitle = current.getTitle();
                    }
                    this.savedState.putString("currentUrl", cururl);
                    this.savedState.putString("currentTitle", curtitle);
                }
            }
        }
        return true;
    }

    @Override
    public final Bundle saveState()
    {
        // This is null until buildSavedState has built a bundle, and restoreState clears it again.
        return this.savedState;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if ((dangerTip != null) && dangerTip.isShowing()) {
            return true;
        }

        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppLogger.verbose("WebViewTab","dispatchTouchEvent MotionEvent.ACTION_DOWN ........");

            int y = webView.getScrollY();
            int titleview_height = TitleView.getInstance().getHeight();

            // The status bar height is taken as the decor view's height minus the visible display
            // frame. It is measured once and kept, so later orientation changes keep the first
            // value.
            if (statusBarHeight == -1) {
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                statusBarHeight = activity.getWindow().getDecorView().getHeight() - rect.height();
            }

            AppLogger.verbose("WebViewTab", "mMotionEventY=" + touchY);
            AppLogger.verbose("WebViewTab", "titleview_height=" + titleview_height);
            AppLogger.verbose("WebViewTab","y=" + y);
            AppLogger.verbose("WebViewTab","mStatusBarHeight=" + statusBarHeight);

            // The touch is below the visible title bottom when its y minus the status bar exceeds
            // the title height minus the scroll. With a 25 px status bar, a 48 px title and no
            // scroll, a touch at y 80 gives 55 > 48 and counts as content.
            if (touchY - statusBarHeight > (titleview_height-y)) {
                if (isWebViewShown()) {
                    AppLogger.verbose("WebViewTab", "webview received touch down event...................");
                    notifyTabEvent(16, null);
                    if (selecting) {
                        AppLogger.verbose("WebViewTab", "webview start selecting...................");
                        this.webView.setOnLongClickListener(null);
                    } else {
                        this.webView.setOnLongClickListener(new TabLongClickListener(this));
                    }
                } else {
                    // A touch on the dashboard ends any selection and leaves float screen mode.
                    selecting = false;
                    AppLogger.verbose("WebViewTab", "dashboard received touch event...................");
                    if (activity.isInFloatScreenMode()) {
                        AppLogger.verbose("WebViewTab", "exit float mode...................");
                        activity.exitFloatMode();
                    }
                }
            } else {//down in another place which is processed by webview
                selecting = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release after a selection, the text is copied through a reflective WebView call
            // on 2.3.3 and later. A one-item share menu is then posted at the touch's x position.
            if (selecting) {
                AppLogger.verbose("WebViewTab", "webview received MotionEvent.ACTION_UP and will done the selecting");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    SlidingWebView webView = this.webView;
                    try{
                        WebView.class.getMethod("copySelection").invoke(webView);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                QuickActionSlider menu = new QuickActionSlider(this.activity);
                menu.addItem(R.drawable.qa_ic_share, R.string.copytext_share, new ShareTextClickListener(this, menu));
                int x = (int) event.getX();
                handler.post(new ShowShareMenuRunnable(this, menu, x));
                this.selecting = false;
            }
        }

        // The web view sees the event before normal dispatch. Runtime exceptions from either are
        // logged and the event is reported as consumed rather than left to crash.
        try {
            webView.handleTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }
        catch(NullPointerException e){
            AppLogger.debugWithThrowable("WebViewTab","Tab dispatchTouchEvent NullPointerException  ", e );
        }
        catch(ArithmeticException e){
            AppLogger.debugWithThrowable("WebViewTab","Tab dispatchTouchEvent ArithmeticException ", e );
        }
        catch(RuntimeException e){
            AppLogger.debugWithThrowable("WebViewTab", "Tab dispatchTouchEvent RuntimeException ", e );
        }

        return true;
    }

    @Override
    public final int getViewType()
    {
        return viewType;
    }

    @Override
    public final View getContentView()
    {
        View view = null;
        switch (viewType) {
            case 0:
                view = BrowserOverlayView.getCurrent();
                break;
            case 1:
                view = this.webView;
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public final int getProgress()
    {
        switch (viewType) {
            case 1:
                this.progress = webView.getProgress();
                return this.progress;
            case 0:
        }
        return -1;
    }

    @Override
    public final int getTabIndex()
    {
        TabControl tabs = TabControl.getInstance();
        return (tabs != null) ? tabs.indexOf( this) : -1;
    }

    @Override
    public final String getTitle()
    {
        String tabTitle = null;
        switch (viewType) {
            case 1:
                if (webView == null) {
                    tabTitle = "";
                } else {
                    if ( (webView.getTitle() == null) || ("".equals(webView.getTitle().trim()))) {
                        tabTitle = url2;
                    } else {
                        tabTitle = webView.getTitle();
                    }
                }
                break;
            case 0:
                if (activity == null) {
                    tabTitle = "";
                } else {
                    tabTitle = activity.getResources().getString(R.string.dashboard_title);
                }
                break;
            default:
                break;
        }
        return tabTitle;
    }

    @Override
    public final String getUrl()
    {
        // In mobile mode the URL before any gateway prefix is shown when known, so the gateway
        // address does not appear in the URL bar. Otherwise the web view's URL is used, with url2
        // as the fallback. The dashboard reports "about:dashboard".
        String url = null;
        switch (viewType) {
            case 1:
                if (BrowserSettings.getInstance().isMobileMode()) {
                    if (TextUtils.isEmpty(urlWithoutGateway)) {
                        url = webView.getUrl();
                    } else {
                        url = urlWithoutGateway;
                    }

                } else {
                    if (webView == null) {
                        url = "";
                    } else {
                        // 这里如果获取不到url则用自己记录的url
                        if ( (webView.getUrl() == null)
                                || ("".equals(webView.getUrl().trim()))) {
                            url = url2;
                        } else {
                            url = webView.getUrl();
                        }
                    }
                }
                if ( (url == null) && (url2 == "")) {
                    url = url2;
                }
                break;

            case 0:
                url = "about:dashboard";
                break;
        }
        return url;
    }

    @Override
    public final void clearHistoryAndCache()
    {
        clearHistory();
        // The false argument clears only the in-memory cache and keeps files on disk, unlike
        // destroyWebView.
        webView.clearCache(false);
    }

    @Override
    public final void onResume() {
        AppLogger.verbose("WebViewTab","onSwitchToFullScreen =============================" );
        AppLogger.verbose("WebViewTab","TitleView.getInstance().getHeight()=" + TitleView.getInstance().getHeight());
    }

    @Override
    public final void clearHistory()
    {
        this.history = null;
        this.webView.clearHistory();
    }

    @Override
    public final void recreateWebView() {
        // replaces the web view with a freshly created one
        if (TabControl.getInstance() != null) {
            webView.pauseTimers();
            webView.onPause();
            webView.setVisibility(GONE);
            destroyWebView();
            webContainer.removeView(webView);
            AppLogger.verbose("WebViewTab","create a new tab =============================2");
            initWebView();
            LinearLayout.LayoutParams popupLayoutParams = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0);
            popupLayoutParams.weight = 1.0f;
            //add a new popup webview
            webContainer.addView(webView, 0, popupLayoutParams);
            webView.setVisibility(GONE);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        AppLogger.verbose("WebViewTab","onConfigurationChanged......................................enter");
        if (isTabActive()) {
            dismissContextMenu();

            if (isDashboardShown()) {
                BrowserOverlayView.getCurrent().onConfigChanged(newConfig);
            } else {
                handler.postDelayed(new ConfigurationChangeRunnable(this, newConfig), 500);
            }

            // reshow dialogs to update layout for landscape <-> portrait
            WebViewTab t;
            String url;
            String title;
            boolean isSecureConnection;
            LayoutInflater factory;
            View pageInfoView;
            AlertDialog.Builder alertDialogBuilder;
            if (pageInfoDialog != null) {
                pageInfoDialog.dismiss();

                t = pageInfoTab;
                // Unboxed from the stored Boolean, so this fails if pageInfoDialog was set without
                // pageInfoSecure.
                isSecureConnection = pageInfoSecure;

                factory = LayoutInflater.from(activity);
                pageInfoView = factory.inflate(R.layout.page_info, null);

                SlidingWebView w = t.webView;
                // The address and title come from this tab's url2 and pageTitle, with null shown
                // as an empty string.
                url = (url2 == null) ? "" : url2;
                title = (pageTitle == null) ? "" : pageTitle;
                ((TextView) pageInfoView.
                 findViewById(R.id.address)).setText(url);
                ((TextView) pageInfoView.
                 findViewById(R.id.title)).setText(title);

                pageInfoTab = t;
                pageInfoSecure = new Boolean(isSecureConnection);
                alertDialogBuilder = new AlertDialog.Builder(activity).
                    setTitle(R.string.page_info).
                    setIcon(android.R.drawable.ic_dialog_info).
                    setView(pageInfoView).
                    setPositiveButton(R.string.ok, new PageInfoOkListener(this, isSecureConnection)).
                    setOnCancelListener(new PageInfoCancelListener(this, isSecureConnection));
                // the certificate button is only offered for secure connections or pages with a certificate
                if (isSecureConnection || (w != null && w.getCertificate() != null)) {
                    alertDialogBuilder.setNeutralButton(R.string.view_certificate,
                            new CertificateClickListener(this, isSecureConnection, w, t));
                }
                pageInfoDialog = alertDialogBuilder.show();
            }
            // showCertificate shows nothing new if the remembered tab's page no longer has a
            // certificate.
            if (certificateDialog != null) {
                certificateDialog.dismiss();
                // Show the certificate dialog on the new view.
                showCertificate(certificateTab);
            }
            if (pageSettingsDialog != null) {
                pageSettingsDialog.dismiss();
                // Builds the SSL error certificate dialog again from the kept error.
                dismissDialog(sslCertificate);
            }
        }
        AppLogger.verbose("WebViewTab","onConfigurationChanged......................................exit");
    }

    @Override
    public final void requestContentFocus() {
        if (isTabActive()) {
            if (this != null) {
                this.requestFocus();

            }
            switch (viewType) {
                case 0:
                {
                    BrowserOverlayView view = BrowserOverlayView.getCurrent();
                    if (view != null) {
                        view.requestFocus();
                        view.requestFocusFromTouch();
                    }
                    break;
                }
                case 1:
                    if (webView != null) {
                        webView.requestFocus();
                        webView.requestFocusFromTouch();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void goBack() {
        switch (viewType) {
            case 0:
                break;
            case 1:
                // With history left, this steps back and marks the move so no security check runs.
                // Without history, a tab flagged by setOpenedInNewWindow is closed; otherwise the
                // tab falls back to the dashboard.
                if (webView.canGoBack()) {
                    navigatingBack = true;
                    secureCheckEnabled = false;
                    this.webView.goBack();
                } else {
                    if(openedInNewWindow) {
                        webView.pauseTimers();
                        webView.onPause();
                        openedInNewWindow = false;
                        // The flag is cleared before the tab is removed, so the removal happens
                        // only once for this tab.
                        TabControl.getInstance().removeTabView(this);
                    } else {
                        // Without history the web view is paused and detached but kept, so
                        // goForward can return to the same page without reloading it.
                        viewType = 0;
                        webView.pauseTimers();
                        webView.onPause();
                        removeView(webView);
                        webView.setVisibility(GONE);
                        updateTab();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public final boolean isPageLoading()
    {
        // Returns the pageLoading flag while a page is shown, and false on the dashboard.
        return (viewType == 1) ? pageLoading : false;
    }

    @Override
    public final void goForward()
    {
        switch (this.viewType) {
            case 0:
                if ( (webView.getUrl() != null) && (webView.getUrl() != "about:dashboard")) {
                    viewType = 1;
                    webView.setVisibility(VISIBLE);
                    addView(webView);
                    webView.onResume();
                    webView.resumeTimers();
                    updateTab();
                }
                break;
            case 1:
                if (webView.canGoForward()) {
                    navigatingBack = true;
                    secureCheckEnabled = false;
                    webView.goForward();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void reloadThroughGateway()
    {
        switch (viewType) {
            case 1:
                if (BrowserSettings.getInstance().isMobileMode()) {
                    webView.loadUrl(applyGateway(urlWithoutGateway));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean canGoForward()
    {
        boolean status = false;
        switch (viewType) {
            case 0:
                if ( (webView.getUrl() != null) && (webView.getUrl() != "about:dashboard")) {
                    status = true;
                }
                break;

            case 1:
                status = webView.canGoForward();
                break;
            default:
                break;
        }
        return status;
    }

    @Override
    public final boolean isPageShown()
    {
        boolean secure = false;
        switch (viewType) {
            case 1:
                secure = true;
                break;

            default:
                break;
        }
        return secure;
    }

    @Override
    public final String getSecurityCategory()
    {
        return securityCategory;
    }

    @Override
    public final String getSecurityStatus() {
        return securityStatus;
    }

    @Override
    public final void saveScrollForReload() {
        AppLogger.verbose("WebViewTab","setIsReload");
        savedScrollX = webView.getScrollX();
        savedScrollY = webView.getScrollY();
        float scale = webView.getScale();
        if (scale != 1.5f) {
            AppLogger.verbose("WebViewTab","----------d-f-s-fffff");
            savedScrollX = Math.round((savedScrollX * 1.5f) / scale);
            savedScrollY = Math.round((savedScrollY * 1.5f) / scale);
        }
        reloading = true;
    }
    @Override
    public final void showDangerTip() {
        if (dangerTip == null) {
            dangerTip = new QuickAction(activity);
            dangerTip.applySecurityStyle();
            ViewGroup vgUrlDangerous = (ViewGroup) LayoutInflater.from(activity)
                    .inflate(R.layout.url_dangerous, null);
            vgUrlDangerous.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dangerTip.addContent(vgUrlDangerous);
            dangerTip.setArrowsEnabled(false);
            dangerTip.disableOutsideTouch();
            dangerTip.setOnDismissListener(new QuickActionDismissLogger(this));
            dangerInfoView = (TextView) vgUrlDangerous.findViewById(R.id.tv_info);
            dangerIcon = (ImageView) vgUrlDangerous.findViewById(R.id.iv_indicator);

            Button btnContinue = (Button) vgUrlDangerous.findViewById(R.id.dangerous_continue);
            btnContinue.setOnClickListener(new QuickActionCloseListener(this));
            Button btnBack = (Button) vgUrlDangerous.findViewById(R.id.dangerous_cancel);
            btnBack.setOnClickListener(new SecureLockClickListener(this));
        }
        if (isTabActive() && !isDashboardShown()) {
            // An open tip is hidden first, which also cancels any queued show or hide, before it
            // is filled and posted again.
            if (dangerTip.isShowing()) {
                hideDangerTip();
            }
            if (!TextUtils.isEmpty(securityStatus)) {
                int textResId = R.string.url_danger;
                int imageResId = R.drawable.urlbar_ic_harm;
                // "harm" and any unrecognised status use the url_danger text, and "dangerous" uses
                // apk_danger. The icon is the harm icon in every case.
                if (securityStatus.equals("harm")) {
                    imageResId = R.drawable.urlbar_ic_harm;
                    textResId = R.string.url_danger;
                } else if (securityStatus.equals("dangerous")) {
                    imageResId = R.drawable.urlbar_ic_harm;
                    textResId = R.string.apk_danger;
                } else {
                    imageResId = R.drawable.urlbar_ic_harm;
                    textResId = R.string.url_danger;
                }
                dangerInfoView.setText(textResId);
                dangerIcon.setImageResource(imageResId);

                // in full screen the title view is not taken into account
                boolean isFullScreen = activity.isFullScreenActive();
                boolean isTitileViewVisible = false;
                boolean isScrollViewVisible = false;
                if (isWebViewShown()) {
                    isScrollViewVisible = (webView.getScrollY() < TitleView.getInstance().getHeight()) ;
                    if (isScrollViewVisible){
                        isTitileViewVisible = true;
                    }
                }else {
                    isTitileViewVisible = true;
                }

                // The offset follows the same rule as the secure tip: 0 in full screen, 25 when
                // the title has scrolled away and -1 when it is visible.
                int y0 = 0;
                if (!isFullScreen) {
                    if (!isTitileViewVisible)
                        y0 = 25;
                    else
                        y0 = -1;
                }

                AppLogger.verbose("WebViewTab","fullScreen=" + isFullScreen);
                AppLogger.verbose("WebViewTab","mWebView.getScrollY()=" + webView.getScrollY());
                AppLogger.verbose("WebViewTab","TitleView.getInstance().getHeight()=" + TitleView.getInstance().getHeight());
                AppLogger.verbose("WebViewTab","isTitileViewVisible=" + isTitileViewVisible);

                AppLogger.verbose("WebViewTab","y0=" + y0 + "  y_final=" + y0);
                dangerTipTask.yOffset = y0;
                handler.post(dangerTipTask);
            }
        }
    }
}
