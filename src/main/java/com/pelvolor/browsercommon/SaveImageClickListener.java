/*
 * Downloads an image from the tab's context menu by handing its URL to the activity's download
 * entry point, then closes the menu and logs.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class SaveImageClickListener implements View.OnClickListener {
    final WebViewTab tab;
    final String imageUrl;

    SaveImageClickListener(WebViewTab webviewtab, String strImage) {
        super();
        tab = webviewtab;
        imageUrl = strImage;
    }

    public final void onClick(View v) {
        AppLogger.verbose("WebViewTab", "IMAGE_TYPE ----download---------------");
        // Only the image URL is given; the three arguments after it are null.
        tab.activity.onDownloadStartNoStream(imageUrl, null, null, null, -1L);
        tab.dismissContextMenu();
        AppLogger.log("Tab", "SaveImage");
    }
}
