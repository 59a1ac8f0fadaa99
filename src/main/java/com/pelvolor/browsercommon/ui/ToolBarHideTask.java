/*
 * Runnable that hides the toolbar menu through showMenu(false) whenever it is run.
 */
package com.pelvolor.browsercommon.ui;

final class ToolBarHideTask implements Runnable {
    final BrowserToolBar toolbar;

    ToolBarHideTask(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        toolbar.showMenu(false);
    }
}
