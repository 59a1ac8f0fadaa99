package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * The page info dialog is closed: onConfigurationChanged no longer shows it again.
 */
final class PageInfoCancelListener implements DialogInterface.OnCancelListener {
    final WebViewTab tab;
    final boolean secure;

    PageInfoCancelListener(WebViewTab tab, boolean secure) {
        this.tab = tab;
        this.secure = secure;
    }

    public final void onCancel(DialogInterface dialog) {
        this.tab.pageInfoDialog = null;
        this.tab.pageInfoTab = null;
        this.tab.pageInfoSecure = null;
    }
}
