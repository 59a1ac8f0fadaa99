/*
 * Handles the negative button of the SSL warning dialog by refusing the certificate through the
 * stored SslErrorHandler. The page with the error is then not loaded.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslNegativeListener implements DialogInterface.OnClickListener {
    final TabWebViewClient client;
    final SslErrorHandler handler;

    SslNegativeListener(TabWebViewClient paramWebViewClient, SslErrorHandler paramSslErrorHandler) {
        this.client = paramWebViewClient;
        this.handler = paramSslErrorHandler;
    }

    /**
     * The cancel button of the SSL warning stops the load.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // This gives the same answer as cancelling the dialog, so both ways out of the warning
        // stop the load.
        this.handler.cancel();
    }
}
