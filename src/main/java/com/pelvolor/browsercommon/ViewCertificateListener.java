package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

final class ViewCertificateListener implements DialogInterface.OnClickListener {
    final TabWebViewClient client;
    final WebView webView;
    final SslErrorHandler handler;
    final SslError error;

    ViewCertificateListener(TabWebViewClient client, WebView webView, SslErrorHandler handler, SslError error) {
        this.client = client;
        this.webView = webView;
        this.handler = handler;
        this.error = error;
    }

    /**
     * Shows the certificate of the failed page. The warning is shown again under it, so closing the
     * certificate returns to the continue / cancel choice.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.client.onReceivedSslError(this.webView, this.handler, this.error);
        this.client.tab.dismissDialog(this.error);
    }
}
