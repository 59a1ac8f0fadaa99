/*
 * Handles message 107 by releasing the browser activity's wake lock and stopping page loads in
 * tabs of view type 1. The held check, the release and the tab loop all run inside synchronized
 * (wakeLockLock). Other message codes are ignored.
 */
package com.pelvolor.browsercommon;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.AppLogger;

final class StopLoadingHandler extends Handler {
    final BrowserActivity activity;

    StopLoadingHandler(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 107: {
                synchronized (BrowserActivity.wakeLockLock) {
                    // The whole step is skipped when the lock is null or not held, so no tab is
                    // stopped in that case either.
                    if (!(this.activity.wakeLock == null || !this.activity.wakeLock.isHeld())) {
                        this.activity.wakeLock.release();
                        TabControl persist = TabControl.getInstance();
                        if (persist == null) {
                            AppLogger.verbose(this.activity.tag, "TabControl.getInstance() = null");
                        } else {
                            for (int i = 0; i < persist.getChildCount(); i++) {
                                TabView v = persist.getTab(i);
                                // Only tabs with view type 1 have their content cast to WebView
                                // and stopped; other tabs are left alone.
                                if (v != null && v.getViewType() == 1) {
                                    WebView w = (WebView) v.getContentView();
                                    if (w != null) {
                                        w.stopLoading();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
