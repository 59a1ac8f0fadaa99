package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

/**
 * Dismisses like the confirm listener but runs only onDialogClosed, and does not save the checkbox
 * state.
 */
final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserToolBar toolBar;

    DismissClickListener(BrowserToolBar browsertoolbar) {
        toolBar = browsertoolbar;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (toolBar.dialog != null)
            toolBar.dialog.dismiss();
        toolBar.onDialogClosed();
    }
}
