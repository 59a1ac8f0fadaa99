/*
 * Copies a geo text from the tab's context menu to the clipboard through
 * WebViewTab.copyToClipboard, then closes the menu and logs the action.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class CopyGeoClickListener implements View.OnClickListener {
    final WebViewTab tab;
    final String geoText;

    /**
     * login_sucess is the text that onClick copies.
     */
    CopyGeoClickListener(WebViewTab webviewtab, String login_sucess) {
        super();
        tab = webviewtab;
        geoText = login_sucess;
    }

    public final void onClick(View v) {
        AppLogger.verbose("WebViewTab", "GEO_TYPE --------------copy---------------");
        WebViewTab.copyToClipboard(tab, geoText);
        tab.dismissContextMenu();
        AppLogger.log("Tab", "CopyGeo");
    }
}
