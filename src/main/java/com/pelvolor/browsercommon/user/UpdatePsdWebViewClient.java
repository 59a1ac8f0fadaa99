/*
 * Ties the WebView's page events to the activity's loading dialog. Every page start, including
 * later navigations inside the page, shows it, and both completion and a reported error hide it.
 */
package com.pelvolor.browsercommon.user;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UpdatePsdWebViewClient extends WebViewClient {
    final UpdatePsdActivity activity;
    UpdatePsdWebViewClient(UpdatePsdActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showProgressDialog();
    }
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Dismissing on both error and finish is harmless if both fire, because
        // dismissProgressDialog checks isShowing first.
        activity.dismissProgressDialog();
    }
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissProgressDialog();
    }
}
