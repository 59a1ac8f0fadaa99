package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * The page info dialog is closed: onConfigurationChanged no longer shows it again.
 */
final class PageInfoOkListener implements DialogInterface.OnClickListener {
    final WebViewTab tab;
    final boolean secure;

    PageInfoOkListener(WebViewTab tab, boolean secure) {
        this.tab = tab;
        this.secure = secure;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.tab.pageInfoDialog = null;
        this.tab.pageInfoTab = null;
        this.tab.pageInfoSecure = null;
    }
}
