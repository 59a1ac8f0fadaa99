/*
 * Opens an image from the tab's context menu by starting the prepared intent, then closes the menu
 * and logs. If no activity handles the intent, the error is logged and the menu still closes.
 */
package com.pelvolor.browsercommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class ViewImageClickListener implements View.OnClickListener {
    final WebViewTab tab;
    final Intent intent;

    ViewImageClickListener(WebViewTab webviewtab, Intent intent) {
        super();
        tab = webviewtab;
        this.intent = intent;
    }

    public final void onClick(View v) {
        AppLogger.verbose("WebViewTab", "IMAGE_TYPE --------------view---------------");
        try {
            tab.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.debugWithThrowable("WebViewTab", "onClick", e);
        }
        tab.dismissContextMenu();
        AppLogger.log("Tab", "ViewImage");
    }
}
