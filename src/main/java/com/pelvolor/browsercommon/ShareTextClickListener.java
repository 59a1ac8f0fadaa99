/*
 * Shares the selected text from the selection popup. It opens the share dialog with the clipboard
 * text and an empty title, dismisses the popup, then schedules the end of the selection.
 */
package com.pelvolor.browsercommon;

import android.os.Build;
import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

final class ShareTextClickListener implements View.OnClickListener {
    final WebViewTab tab;
    final QuickActionSlider popup;


    ShareTextClickListener(WebViewTab webviewtab, QuickActionSlider l) {
        super();
        tab = webviewtab;
        popup = l;
    }

    public final void onClick(View v) {
        ShareUtils.showShareDialog(tab.activity, "", WebViewTab.getClipboardText(tab));
        popup.dismiss();
        // On SDK level 10 and above, ShareTextDelayRunnable ends the selection one second later.
        if (Build.VERSION.SDK_INT >= 10) {
            tab.handler.postDelayed(new ShareTextDelayRunnable(this), 1000L);
        }
        AppLogger.log("Select", "ShareText");
    }
}
