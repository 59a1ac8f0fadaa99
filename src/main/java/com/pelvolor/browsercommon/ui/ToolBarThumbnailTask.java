/*
 * Runnable that shows the window manager popup, passing the window manager button to show.
 */
package com.pelvolor.browsercommon.ui;

final class ToolBarThumbnailTask implements Runnable {
    final BrowserToolBar toolbar;

    ToolBarThumbnailTask(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        toolbar.windowManagerPopup.show(toolbar.windowManagerButton);
    }
}
