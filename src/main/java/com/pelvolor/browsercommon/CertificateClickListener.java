/*
 * Dialog button handler that holds the tab owning the page-info state and the tab whose
 * certificate is shown.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * "View certificate" in the page info dialog: closes page info and shows the page's certificate.
 */
final class CertificateClickListener implements DialogInterface.OnClickListener {
    final WebViewTab tab;
    final boolean secure;
    final WebView webView;
    final WebViewTab pageTab;

    CertificateClickListener(WebViewTab tab, boolean secure, WebView webView, WebViewTab pageTab) {
        this.tab = tab;
        this.secure = secure;
        this.webView = webView;
        this.pageTab = pageTab;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The tab's page-info dialog, tab and secure flag are cleared before the certificate
        // shows, so the tab holds no page-info state while it is up.
        this.tab.pageInfoDialog = null;
        this.tab.pageInfoTab = null;
        this.tab.pageInfoSecure = null;
        this.tab.showCertificate(this.pageTab);
    }
}
