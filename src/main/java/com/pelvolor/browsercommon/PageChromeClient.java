package com.pelvolor.browsercommon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;

/**
 * Per-tab chrome callbacks: load progress, page title, the video custom view and the file chooser,
 * passed on to the activity.
 */
final class PageChromeClient extends WebChromeClient {
    final WebViewTab tab;

    PageChromeClient(WebViewTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        tab.activity.onProgressUpdated(tab.getTabIndex(), newProgress);
    }

    /**
     * The history row was written with the URL as its title; the page title replaces it.
     */
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        tab.pageTitle = title;
        BookmarkHistory.updateTitleByUrl(tab.getUrl(), title);
        tab.notifyTabEvent(WebViewTab.ST_TITLE_UPDATED, null);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        tab.activity.showCustomView(view, callback);
    }

    @Override
    public final void onHideCustomView() {
        tab.activity.hideCustomView();
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        return tab.activity.getDefaultVideoPoster();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return tab.activity.getVideoLoadingView();
    }

    /**
     * The picked file comes back as request code 4 in BrowserActivity.onActivityResult.
     */
    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        tab.activity.mUploadMessage = uri -> callback.onReceiveValue(uri == null ? null : new Uri[]{(Uri) uri});
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        tab.activity.startActivityForResult(Intent.createChooser(intent, null), 4);
        return true;
    }
}
