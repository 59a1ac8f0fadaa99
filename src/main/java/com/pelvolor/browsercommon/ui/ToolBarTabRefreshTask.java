/*
 * Runnable that shows the main menu popup, passing the toolbar's menu button to show.
 */
package com.pelvolor.browsercommon.ui;

final class ToolBarTabRefreshTask implements Runnable {
    final BrowserToolBar toolbar;

    ToolBarTabRefreshTask(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        toolbar.mainMenuPopup.show(toolbar.menuButton);
    }
}
