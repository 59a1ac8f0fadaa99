/*
 * Answers a cancelled SSL warning dialog, for instance one closed with Back, by refusing the
 * certificate through the stored SslErrorHandler, so the page with the error does not load.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnCancelListener {
    final TabWebViewClient client;
    final SslErrorHandler handler;

    SslCancelListener(TabWebViewClient paramWebViewClient, SslErrorHandler paramSslErrorHandler) {
        this.client = paramWebViewClient;
        this.handler = paramSslErrorHandler;
    }

    /**
     * Closing the SSL warning with Back stops the load.
     */
    public final void onCancel(DialogInterface paramDialogInterface) {
        // The handler waits for one answer, proceed or cancel. Cancel refuses the certificate.
        this.handler.cancel();
    }
}
