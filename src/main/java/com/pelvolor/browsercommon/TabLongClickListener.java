/*
 * Opens the tab's context menu on a long press unless text is being selected.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class TabLongClickListener implements View.OnLongClickListener {
    final WebViewTab tab;

    TabLongClickListener(WebViewTab webviewtab) {
        super();
        tab = webviewtab;
    }

    /**
     * Returns false while selecting, so the press is not consumed. Otherwise returns true, even
     * when building the menu ran out of memory and that was only logged.
     */
    public final boolean onLongClick(View v) {
        boolean retval;
        if (tab.selecting) {
            retval = false;
        } else {
            retval = true;
            try {
                tab.createContextMenu();
            } catch (OutOfMemoryError ex) {
                AppLogger.warn("WebViewTab", "onLongClick message = ", ex);
            }
        }
        return retval;
    }
}
