/*
 * Handles WebView callbacks for one WebViewTab: page start and finish, security level, history and
 * favicons. It turns errors, SSL problems, HTTP auth and form resubmission into dialogs or calls
 * on the tab's activity. Load errors are deduplicated by code in errorQueue and shown one dialog
 * at a time, and SslDialogDismissListener advances that queue. The two form-resubmission reply
 * messages are stored in fields until a dialog listener answers. pageStartCount counts page starts
 * since the last finish or error, and shouldOverrideUrlLoading reroutes through the mobile gateway
 * only while that count is below 2.
 */
package com.pelvolor.browsercommon;

import android.net.http.SslError;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.update.DeviceRecorder;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.util.Profiler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

final class TabWebViewClient extends WebViewClient {
    /**
     * Incremented by onPageStarted and reset to 0 by onPageFinished and onReceivedError. Once two
     * pages have started without a finish, later navigations in mobile mode load directly instead
     * of through the gateway.
     */
    private int pageStartCount = 0;
    /**
     * One listener is shared by every error dialog, so each dismissal removes the head of
     * errorQueue and shows the next entry.
     */
    private DialogInterface.OnDismissListener dismissListener = new SslDialogDismissListener(this);
    /**
     * A non-null value means a resubmission dialog is open. The negative and cancel listeners send
     * this message and then null both this field and resendMessage.
     */
    Message dontResendMessage;
    /**
     * Holds ErrorDialogInfo entries; the head is the dialog on screen, and the field is null when
     * no error dialog is pending.
     */
    LinkedList errorQueue;
    Message resendMessage;
    final WebViewTab tab;

    TabWebViewClient(WebViewTab paramWebViewTab) {
        this.tab = paramWebViewTab;
    }

    private void queueError(int errorCode, String description) {
        if (this.errorQueue == null) {
            this.errorQueue = new LinkedList();
        }
        // Duplicates are dropped by error code. For example, two errors with the same code while a
        // dialog is open produce a single entry, and a later error with a different code waits
        // behind it.
        Iterator localIterator = this.errorQueue.iterator();
        while (localIterator.hasNext()) {
            if (((ErrorDialogInfo) localIterator.next()).errorCode == errorCode) {
                return;
            }
        }
        // The title is the file error label for ERROR_FILE_NOT_FOUND and the network error label
        // for every other code.
        ErrorDialogInfo errorInfo = new ErrorDialogInfo(this,
                errorCode == WebViewClient.ERROR_FILE_NOT_FOUND ? R.string.browserFrameFileErrorLabel : R.string.browserFrameNetworkErrorLabel, description,
                errorCode);
        errorQueue.addLast(errorInfo);
        // Only the head of the queue is on screen; the rest follow as each dialog is dismissed
        if (errorQueue.size() == 1) {
            showErrorDialog(errorInfo);
        }
    }

    /**
     * Builds and shows a dialog for one queued entry. Its OK button only closes the dialog, and
     * the shared dismissListener then moves the queue on. It is called for the new head both from
     * queueError and from SslDialogDismissListener.
     */
    final void showErrorDialog(ErrorDialogInfo errorInfo) {
        AlertDialog localDialog = new AlertDialog.Builder(this.tab.activity).setTitle(errorInfo.title).setMessage(errorInfo.description)
                .setPositiveButton(R.string.ok, null).create();
        localDialog.setOnDismissListener(this.dismissListener);
        localDialog.show();
    }

    public final void doUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean) {
        AppLogger.verbose("WebViewTab", "=====================doUpdateVisitedHistory====================u=" + paramString);
        // In mobile mode the loaded URL is the gateway one, so the original URL is recorded
        if (BrowserSettings.getInstance().isMobileMode()) {
            paramString = this.tab.urlWithoutGateway;
        }
        // With ignoreCase set to true, any URL starting with about: in any letter case, such as
        // About:blank, is skipped along with null.
        if ((paramString == null) || (paramString.regionMatches(true, 0, "about:", 0, 6))) {
            return;
        }
        BrowserSettings localBrowserSettings = BrowserSettings.getInstance();
        // Writes to history on a background thread, only when not private, history recording is on
        // and the URL is not in the private_url list.
        if ((!localBrowserSettings.isPrivateMode()) && (localBrowserSettings.isRecordHistory())
                && (!WebViewTab.isPrivateUrl(this.tab, paramString))) {
            HandlerUtil.startThread(new HistoryUpdateRunnable(this, paramString));
        }
        // The page icon is retained for every URL that passed the null and about: checks, even
        // when the history write above is skipped.
        WebIconDatabase.getInstance().retainIconForPageUrl(paramString);
    }

    /**
     * WebView passes two messages: sending dontResend drops the resubmission and sending resend
     * repeats it. Background tabs decline at once. A second call while a dialog is still open also
     * declines, because only one pair can be stored at a time.
     */
    public final void onFormResubmission(WebView paramWebView, Message dontResend, Message resend) {
        AppLogger.verbose("WebViewTab", "=====================onFormResubmission====================u=" + paramWebView.getUrl());
        if (!tab.isTabActive()) {
            dontResend.sendToTarget();
            return;
        }
        if (dontResendMessage != null) {
            AppLogger.verbose("WebViewTab", "onFormResubmission should not be called again while dialog is still up");
            dontResend.sendToTarget();
            return;
        }
        dontResendMessage = dontResend;
        resendMessage = resend;
        new AlertDialog.Builder(tab.activity).setTitle(R.string.browserFrameFormResubmitLabel)
                .setMessage(R.string.browserFrameFormResubmitMessage).setPositiveButton(R.string.ok, new FormResubmitPositiveListener(this))
                .setNegativeButton(R.string.cancel, new FormResubmitNegativeListener(this))
                .setOnCancelListener(new FormResubmitCancelListener(this)).show();
    }

    /**
     * Downgrades a fully secure https page to partially secure as soon as it loads a subresource
     * that is not https, data: or about:, for example an http image on an https page. Null or
     * empty URLs, and pages at any other level, are left unchanged.
     */
    public final void onLoadResource(WebView paramWebView, String url) {
        AppLogger.verbose("WebViewTab", "=====================onLoadResource====================u=" + url);
        if ((url != null) && (url.length() > 0) && (tab.secureLevel.equals("https_secure")) && (!URLUtil.isHttpsUrl(url)) && (!URLUtil.isDataUrl(url)) && (!URLUtil.isAboutUrl(url))) {
            AppLogger.verbose("WebViewTab", "onLoadResource change mLockIconType=URL_SECURITY_HTTPS_PATIAL_SECURE");
            tab.secureLevel = "https_patial_secure";
        }
    }

    public final void onPageFinished(WebView paramWebView, String paramString) {
        AppLogger.verbose("WebViewTab", "=====================onPageFinished---------u=" + paramString + " mIsReload = "
                        + tab.reloading);
        tab.titleContainer.setVisibility(View.INVISIBLE);
        if (tab.reloading) {
            AppLogger.verbose("WebViewTab", "mScrollY = " + tab.savedScrollY + " mScrollX = " + tab.savedScrollX);
            // The saved scroll position is restored only when the content is at least as tall as
            // the saved Y. For example, a savedScrollY of 1500 on a page whose content height is
            // 1200 skips the restore.
            if (paramWebView.getContentHeight() >= tab.savedScrollY) {
                WebViewTab.prepareReloadScroll(tab);
                paramWebView.scrollTo(tab.savedScrollX, tab.savedScrollY);
            }
        }
        tab.pageLoading = false;
        // By operator precedence this reads as null OR (not dangerous AND not harm). A null status
        // therefore schedules TitleAutoHideRunnable, while dangerous or harm pages get no
        // page-finished report posted from here.
        if ((tab.securityStatus == null) || (!tab.securityStatus.equals("dangerous")) && (!tab.securityStatus.equals("harm"))) {
            tab.handler.post(new TitleAutoHideRunnable(this));
        } else {
            AppLogger.verbose("WebViewTab", "dangerous url or apk");
        }
        tab.notifyTabEvent(WebViewTab.ST_PAGE_COMPLETED, null);
        // A NullPointerException from requestContentFocus is logged and swallowed so the remaining
        // finish steps still run.
        try {
            // requestContentFocus is also called in onPageStarted, without a guard.
            tab.requestContentFocus();
        } catch (NullPointerException localNullPointerException) {
            AppLogger.verbose("WebViewTab", "checkFocus : NullPointerException");
        }
        if (tab.navigatingBack) {
            tab.navigatingBack = false;
        }
        WebViewTab.refreshNavigation(tab);
        WebViewTab.refreshSecureState(tab);
        // Resetting the count lets the next navigation sequence be rerouted through the gateway
        // again.
        pageStartCount = 0;
        Profiler.endProfile("pagefinished time:");
    }

    public final void onPageStarted(WebView paramWebView, String url, Bitmap paramBitmap) {
        Profiler.startProfile("pagestart time:");
        tab.requestContentFocus();
        AppLogger.verbose("WebViewTab", "=====================onPageStarted====================u=" + url);
        AppLogger.verbose("WebViewTab", "WebViewClient.onPageStarted: ---------url=" + url);
        AppLogger.verbose("WebViewTab", "WebViewClient.onPageStarted: ---------original url=" + paramWebView.getOriginalUrl());
        pageStartCount += 1;
        // If a gateway URL starts in mobile mode, url is replaced by the stored original address.
        // Any other start stores url as that original address. Either way, url2 and the security
        // checks see the address without the gateway.
        if ((BrowserSettings.getInstance().isMobileMode()) && (url != null)
                && ((url.contains("http://gate.baidu.com")) || (url.contains("http://www.google.com/gwt/x?u=")))) {
            url = tab.urlWithoutGateway;
        } else {
            tab.urlWithoutGateway = url;
        }
        tab.url2 = url;
        tab.pageLoading = true;
        // The previous page's security status is cleared before the lock icon reset and the
        // security check.
        tab.setSecurityStatus(null, null);
        // The lock icon and the security check start from the cleared state.
        WebViewTab.resetLockIcon(tab, url);
        WebViewTab.checkUrlSecurity(tab, url);
        // Both sides of the tab session link are cleared on every page start: the session's owner
        // and the tab's reference to the session.
        if (tab.tabSession != null) {
            tab.tabSession.owner = null;
            tab.tabSession = null;
        }
        // Only a favicon with positive width and height is used; it is scaled to 48x48 without
        // filtering and passed to BookmarkHistory for this URL.
        if ((paramBitmap != null) && (paramBitmap.getWidth() > 0) && (paramBitmap.getHeight() > 0)) {
            BookmarkHistory.updateBookmarkFavicon(null, url, Bitmap.createScaledBitmap(paramBitmap, 48, 48, false));
        }
        CookieSyncManager.getInstance().resetSync();
        AppLogger.verbose("WebViewTab", "mUrl = " + url);
        AppLogger.verbose("WebViewTab", "tab client    ..............title = " + paramWebView.getTitle() + " url = " + url);
        tab.notifyTabEvent(4, url);
        tab.activity.showProgressForTab(tab.getTabIndex());
    }

    /**
     * Errors other than host lookup, connect, bad URL, unsupported scheme, file and IO are queued
     * as dialogs. Every error, queued or not, then reports the page to the activity with code 64,
     * the same code TitleAutoHideRunnable uses for a not-available page. It also runs the same
     * cleanup as onPageFinished, including resetting pageStartCount.
     */
    public final void onReceivedError(WebView paramWebView, int errorCode, String description, String failingUrl) {
        AppLogger.verbose("WebViewTab", "=====================onReceivedError====================url=" + failingUrl);
        if ((errorCode != WebViewClient.ERROR_HOST_LOOKUP) && (errorCode != WebViewClient.ERROR_CONNECT)
                && (errorCode != WebViewClient.ERROR_BAD_URL) && (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME)
                && (errorCode != WebViewClient.ERROR_FILE) && (errorCode != WebViewClient.ERROR_IO)) {
            queueError(errorCode, description);
        }
        AppLogger.verbose("WebViewTab", "onReceivedError  errorCode=" + errorCode);
        AppLogger.verbose("WebViewTab", "onReceivedError  failingUrl=" + failingUrl);
        AppLogger.verbose("WebViewTab", "onReceivedError  description=" + description);
        if (tab.activity != null) {
            tab.activity.onPageFinished(tab.getTabIndex(), 64);
        }
        tab.notifyTabEvent(WebViewTab.ST_ERROR, null);
        if (tab.navigatingBack) {
            tab.navigatingBack = false;
        }
        WebViewTab.refreshNavigation(tab);
        WebViewTab.refreshSecureState(tab);
        pageStartCount = 0;
        Profiler.endProfile("pagefinished time:");
    }

    /**
     * Uses credentials stored for this host and realm when the handler allows it and exactly two
     * strings come back, read as username then password. Otherwise an active tab shows the auth
     * dialog and a background tab cancels the request.
     */
    public final void onReceivedHttpAuthRequest(WebView paramWebView, HttpAuthHandler paramHttpAuthHandler, String host, String realm) {
        AppLogger.verbose("WebViewTab", "=====================onReceivedHttpAuthRequest====================u=" + paramWebView.getUrl());
        String[] credentials;
        String username;
        String password;
        if (paramHttpAuthHandler.useHttpAuthUsernamePassword() && (paramWebView != null)
                && ((credentials = paramWebView.getHttpAuthUsernamePassword(host, realm)) != null)
                && (credentials.length == 2)) {
            username = credentials[0];
            password = credentials[1];
        } else {
            password = null;
            username = null;
        }
        // Both values must be non-null; a stored pair with a null password falls through to the
        // dialog or to cancel.
        if ((username != null) && (password != null)) {
            paramHttpAuthHandler.proceed(username, password);
        } else if (tab.isTabActive()) {
            tab.activity.showHttpAuthDialog(paramHttpAuthHandler, host, realm, null, null, null, 0);
        } else {
            paramHttpAuthHandler.cancel();
        }
    }

    /**
     * Adds one warning row for each of four SSL error flags present: untrusted, hostname mismatch,
     * expired and not yet valid. A certificate that is both expired and untrusted therefore shows
     * two rows, and other flags add none. Each of the dialog's listeners receives the
     * SslErrorHandler.
     */
    public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError sslError) {
        AppLogger.verbose("WebViewTab", "=====================onReceivedSslError====================u=" + paramWebView.getUrl());
        LayoutInflater localLayoutInflater = LayoutInflater.from(tab.activity);
        View warningsView = localLayoutInflater.inflate(R.layout.ssl_warnings, null);
        LinearLayout placeholder = (LinearLayout) warningsView.findViewById(R.id.placeholder);
        if (sslError.hasError(SslError.SSL_UNTRUSTED)) {
            LinearLayout warning = (LinearLayout) localLayoutInflater.inflate(R.layout.ssl_warning, null);
            ((TextView) warning.findViewById(R.id.warning)).setText(R.string.ssl_untrusted);
            placeholder.addView(warning);
        }
        if (sslError.hasError(SslError.SSL_IDMISMATCH)) {
            LinearLayout warning = (LinearLayout) localLayoutInflater.inflate(R.layout.ssl_warning, null);
            ((TextView) warning.findViewById(R.id.warning)).setText(R.string.ssl_mismatch);
            placeholder.addView(warning);
        }
        if (sslError.hasError(SslError.SSL_EXPIRED)) {
            LinearLayout warning = (LinearLayout) localLayoutInflater.inflate(R.layout.ssl_warning, null);
            ((TextView) warning.findViewById(R.id.warning)).setText(R.string.ssl_expired);
            placeholder.addView(warning);
        }
        if (sslError.hasError(SslError.SSL_NOTYETVALID)) {
            LinearLayout warning = (LinearLayout) localLayoutInflater.inflate(R.layout.ssl_warning, null);
            ((TextView) warning.findViewById(R.id.warning)).setText(R.string.ssl_not_yet_valid);
            placeholder.addView(warning);
        }
        new AlertDialog.Builder(tab.activity).setTitle(R.string.security_warning).setIcon(android.R.drawable.ic_dialog_alert)
                .setView(warningsView).setPositiveButton(R.string.ssl_continue, new SslContinueListener(this, paramSslErrorHandler))
                .setNeutralButton(R.string.view_certificate, new ViewCertificateListener(this, paramWebView, paramSslErrorHandler, sslError))
                .setNegativeButton(R.string.cancel, new SslNegativeListener(this, paramSslErrorHandler))
                .setOnCancelListener(new SslCancelListener(this, paramSslErrorHandler)).show();
        AppLogger.verbose("WebViewTab", "--- onReceivedSslError ---");
    }

    public final void onUnhandledKeyEvent(WebView view, KeyEvent paramKeyEvent) {
        // Ignored for background tabs.
        if (!tab.isTabActive()) {
            return;
        }
        // Action 0 is KeyEvent.ACTION_DOWN and goes to the activity's onKeyDown. Every other
        // action, such as ACTION_UP, goes to onKeyUp.
        if (paramKeyEvent.getAction() == 0) {
            tab.activity.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
            return;
        }
        tab.activity.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
    }

    /**
     * Returning false leaves every key event to the WebView, so only the events it leaves
     * unhandled reach onUnhandledKeyEvent.
     */
    public final boolean shouldOverrideKeyEvent(WebView paramWebView,
                                                KeyEvent paramKeyEvent) {
        return false;
    }
    
    /**
     * Returns true when the URL was dealt with here, by rerouting, rewriting or handing it to
     * another app, and false to let the WebView load it. handled starts as true, so branches whose
     * external app is missing still stop the WebView from loading the URL.
     */
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        boolean handled = true;
        AppLogger.verbose("WebViewTab", "=============onshouldOverrideUrlLoading====================u=" + paramString);
        // In mobile mode the first navigations are routed through the transcoding gateway
        if ((BrowserSettings.getInstance().isMobileMode()) && (pageStartCount < 2) && (paramString != null)
                && (!paramString.contains("http://gate.baidu.com")) && (!paramString.contains("http://www.google.com/gwt/x?u="))
                && (tab.viewType == 1)
                && (WebViewTab.needsGateway(tab, paramString))) {
            // The original URL is saved before the gateway form is loaded, so onPageStarted and
            // doUpdateVisitedHistory can map the gateway URL back to it.
            tab.urlWithoutGateway = paramString;
            paramWebView.loadUrl(WebViewTab.applyGateway(tab, paramString));
        } else {
            // A weibo. or sina. URL without the wm tag gets one appended, joined with & if it
            // already has a query and with ? otherwise. For example, a URL ending in ?x=1 becomes
            // one ending in ?x=1&wm=WEIBO_CHANNEL_ID. The rewritten URL is loaded and the method
            // returns before the recording step. A MalformedURLException skips the rewrite and
            // falls through to the scheme checks.
            if (((paramString.contains("weibo.")) || (paramString.contains("sina."))) && (!paramString.contains("wm=WEIBO_CHANNEL_ID"))) {
                try {
                    if (new URL(paramString).getQuery() != null) {
                        paramString += "&wm=WEIBO_CHANNEL_ID";
                    } else {
                        paramString += "?wm=WEIBO_CHANNEL_ID";
                    }
                    paramWebView.loadUrl(paramString);
                    return handled;
                } catch (MalformedURLException localMalformedURLException) {
                }
            }
            // A market: link opens through ACTION_VIEW. If no app can take it, the exception is
            // ignored and the URL still counts as handled.
            if (paramString.startsWith("market:")) {
                AppLogger.verbose("WebViewTab", "try to lauch com.android.vending to handle the url");
                try {
                    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
                    this.tab.activity.startActivity(localIntent);
                } catch (ActivityNotFoundException marketNotFound) {
                }
            } else if (paramString.startsWith("ns:")) {
                AppLogger.verbose("WebViewTab", "try to lauch com.android.vending to handle the url");
                try {
                    // After adding the web app, the current tab goes back and is reset.
                    QuickAccessManager.addWebApp(this.tab.activity, paramString, this.tab.handler);
                    TabControl localTabControl = TabControl.getInstance();
                    if (localTabControl != null) {
                        TabView localTabView = localTabControl.getCurrentTab();
                        if (localTabView != null) {
                            localTabView.goBack();
                            localTabControl.resetTab(localTabControl.getCurrentIndex());
                        }
                    }
                } catch (ActivityNotFoundException webAppNotFound) {
                }
            } else if (paramString.startsWith("rtsp:")) {
                try {
                    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
                    this.tab.activity.startActivity(localIntent);
                } catch (ActivityNotFoundException rtspNotFound) {
                    AppLogger.verbose("WebViewTab", "not support rtsp!");
                }
            } else if (paramString.startsWith("mailto:")) {
                // When no app can take the mailto: link, a short toast tells the user that email
                // is unavailable.
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
                try {
                    this.tab.activity.startActivity(localIntent);
                } catch (ActivityNotFoundException mailNotFound) {
                    AppLogger.debugWithThrowable("WebViewTab", "no activity for email", mailNotFound);
                    Toast.makeText(this.tab.activity, R.string.email_unavailable, Toast.LENGTH_SHORT).show();
                }
            } else if (paramString.startsWith("wtai://wp/")) {
                if (paramString.startsWith("wtai://wp/mc;")) {
                    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + paramString.substring(13)));
                    try {
                        this.tab.activity.startActivity(localIntent);
                    } catch (ActivityNotFoundException dialerNotFound) {
                        AppLogger.debugWithThrowable("WebViewTab", "no activity for tel:", dialerNotFound);
                    }
                } else {
                    handled = false;
                }
                if (paramString.startsWith("wtai://wp/sd;")) {
                    handled = false;
                }
                if (paramString.startsWith("wtai://wp/ap;")) {
                    handled = false;
                }
            } else if (paramString.startsWith("sms:")) {
                try {
                    AppLogger.debugLog("jdoe", "url = " + paramString + ",  toString = " + paramString.toString());
                    Intent localIntent;
                    if (-1 != paramString.indexOf("http://")) {
                        localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
                        localIntent.putExtra("sms_body", paramString.substring(paramString.indexOf("http://")));
                    } else {
                        String phoneNumber;
                        String body;
                        if ((-1 != paramString.indexOf("?body=")) && (-1 != paramString.indexOf("sms:"))) {
                            phoneNumber = paramString.substring(paramString.indexOf("sms:") + 4, paramString.indexOf("?body="));
                            body = paramString.substring(paramString.indexOf("body=") + 5);
                        } else {
                            phoneNumber = paramString.substring(paramString.indexOf("sms:") + 4);
                            body = "";
                        }
                        AppLogger.debugLog("jdoe", "phone number = " + phoneNumber);
                        AppLogger.debugLog("jdoe", "body = " + body);
                        localIntent = new Intent("android.intent.action.SENDTO");
                        localIntent.setData(Uri.parse("sms:" + phoneNumber));
                        localIntent.putExtra("address", phoneNumber);
                        localIntent.putExtra("sms_body", body);
                    }
                    this.tab.activity.startActivity(localIntent);
                } catch (ActivityNotFoundException smsNotFound) {
                    AppLogger.debugWithThrowable("WebViewTab", "no activity for sms:", smsNotFound);
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            } else if (paramString.startsWith("tel:")) {
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
                try {
                    this.tab.activity.startActivity(localIntent);
                } catch (ActivityNotFoundException telNotFound) {
                    AppLogger.debugWithThrowable("WebViewTab", "no activity for tel:", telNotFound);
                }
            } else {
                // Any other scheme, including http and https outside the gateway case, is left to
                // the WebView.
                handled = false;
            }
            // Every URL that reaches this point is recorded, whether it was handled or not. The
            // tag is 3-2 when the current page is the local html path or the bundled nav_html
            // asset page, and 0-2 otherwise.
            String currentUrl = paramWebView.getUrl();
            if (!TextUtils.isEmpty(currentUrl) && ((currentUrl.contains(BrowserSettings.htmlPath)) || (currentUrl.contains("/android_asset/nav_html/")))) {
                DeviceRecorder.recordUrlWithoutSource(paramString, "3-2");
            } else {
                DeviceRecorder.recordUrlWithoutSource(paramString, "0-2");
            }
        }
        return handled;
    }
    
}
