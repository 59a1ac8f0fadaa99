/*
 * Runnable that turns the window manager button back on. It does nothing when the toolbar has no
 * such button.
 */
package com.pelvolor.browsercommon.ui;

final class EnableButtonTask implements Runnable {
    final BrowserToolBar toolbar;

    EnableButtonTask(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        if (toolbar.windowManagerButton != null) {
            toolbar.windowManagerButton.setEnabled(true);
        }
    }
}
