/*
 * Positive-button handler of the warning dialog built in TabWebViewClient.onReceivedSslError: it
 * tells the SslErrorHandler to proceed, so the WebView keeps loading despite the certificate
 * error.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslContinueListener implements DialogInterface.OnClickListener {
    final TabWebViewClient client;
    final SslErrorHandler handler;

    SslContinueListener(TabWebViewClient paramWebViewClient, SslErrorHandler paramSslErrorHandler) {
        this.client = paramWebViewClient;
        this.handler = paramSslErrorHandler;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.handler.proceed();
    }
}
