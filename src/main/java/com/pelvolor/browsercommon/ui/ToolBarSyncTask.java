package com.pelvolor.browsercommon.ui;

/**
 * Runnable that brings the toolbar in line with current state through syncToolBar.
 */
final class ToolBarSyncTask implements Runnable {
    final BrowserToolBar toolbar;

    ToolBarSyncTask(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        toolbar.syncToolBar();
    }
}
