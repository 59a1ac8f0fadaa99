/*
 * Button handler for the HTTP authentication dialog. It cancels the WebView auth request, then
 * clears the browser activity's stored dialog and handler references, in the same order as the
 * cancel listener.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthClickListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    final HttpAuthHandler handler;

    HttpAuthClickListener(BrowserActivity activity, HttpAuthHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.cancel();
        BrowserActivity.clearHttpAuthDialog(this.activity);
        BrowserActivity.clearHttpAuthHandler(this.activity);
    }
}
