/*
 * Dialog button handler. It closes the toolbar's current dialog when one is set, then calls the
 * toolbar's onDialogClosed; that callback runs even when the dialog field is null.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

final class DialogDismissAndSyncListener implements DialogInterface.OnClickListener {
    final BrowserToolBar toolbar;

    DialogDismissAndSyncListener(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(toolbar.dialog != null) {
            toolbar.dialog.dismiss();
        }

        toolbar.onDialogClosed();
    }
}
