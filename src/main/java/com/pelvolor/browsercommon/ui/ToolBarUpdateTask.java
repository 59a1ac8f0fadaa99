/*
 * Runnable that dismisses the main menu popup, undoing what ToolBarTabRefreshTask shows.
 */
package com.pelvolor.browsercommon.ui;

final class ToolBarUpdateTask implements Runnable {
    final BrowserToolBar toolbar;

    ToolBarUpdateTask(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        toolbar.mainMenuPopup.dismiss();
    }
}
