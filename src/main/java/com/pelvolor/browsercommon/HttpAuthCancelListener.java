/*
 * Runs when the HTTP authentication dialog is cancelled. It cancels the pending WebView auth
 * request, then has the browser activity clear its stored dialog and handler references.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener implements DialogInterface.OnCancelListener {
    final BrowserActivity activity;
    final HttpAuthHandler handler;

    HttpAuthCancelListener(BrowserActivity activity, HttpAuthHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.handler.cancel();
        BrowserActivity.clearHttpAuthDialog(this.activity);
        BrowserActivity.clearHttpAuthHandler(this.activity);
    }
}
