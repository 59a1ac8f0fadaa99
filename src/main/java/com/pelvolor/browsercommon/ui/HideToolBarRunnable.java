/*
 * Logs a "hide tool bar" message and then calls updateFullScreenState on the tool bar it was built
 * with, which is the only state it holds.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.util.AppLogger;

final class HideToolBarRunnable implements Runnable {
    final BrowserToolBar toolBar;

    HideToolBarRunnable(BrowserToolBar browsertoolbar) {
        toolBar = browsertoolbar;
    }

    @Override
    public final void run() {
        AppLogger.verbose("ToolBar", "hide tool bar");
        toolBar.updateFullScreenState();
    }
}
