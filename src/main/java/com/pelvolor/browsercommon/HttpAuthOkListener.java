/*
 * Handles OK in the HTTP authentication dialog: reads the user name and password fields from the
 * dialog view, stores them for the host and realm, answers the WebView's waiting request, then
 * clears the activity's dialog and handler references and signals that authentication finished.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.pelvolor.browser.R;

/**
 * Sends the typed user name and password, keeps them for the host and realm, then clears the
 * dialog state.
 */
final class HttpAuthOkListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    final View dialogView;
    final String host;
    final String realm;
    final HttpAuthHandler handler;

    HttpAuthOkListener(BrowserActivity activity, View dialogView, String host, String realm,
                       HttpAuthHandler handler) {
        this.activity = activity;
        this.dialogView = dialogView;
        this.host = host;
        this.realm = realm;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String username = ((EditText) this.dialogView.findViewById(R.id.username_edit)).getText().toString();
        String password = ((EditText) this.dialogView.findViewById(R.id.password_edit)).getText().toString();
        // Stored before proceeding, so the pair is kept for this host and realm.
        BrowserActivity.setHttpAuthCredentials(this.host, this.realm, username, password);
        this.handler.proceed(username, password);
        // The handler is answered before its reference is dropped; clearing first would leave the
        // request without a reply.
        BrowserActivity.clearHttpAuthDialog(this.activity);
        BrowserActivity.clearHttpAuthHandler(this.activity);
        BrowserActivity.onHttpAuthFinished();
    }
}
