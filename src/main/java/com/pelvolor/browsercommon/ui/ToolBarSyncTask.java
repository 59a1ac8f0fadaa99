package com.pelvolor.browsercommon.ui;

/**
 * Runnable that rebuilds the window manager and shows it again, through showWindowManager(false).
 */
final class ToolBarSyncTask implements Runnable {
    final BrowserToolBar toolbar;

    ToolBarSyncTask(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        toolbar.showWindowManager(false);
    }
}
