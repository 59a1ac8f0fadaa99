package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

/**
 * Button handler that only closes the toolbar's current dialog and reports the close; as the
 * dialog's cancel listener it reports a close by Back the same way.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final BrowserToolBar toolbar;

    DialogDismissListener(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Guarded because the dialog field can be null when this runs.
        if (toolbar.dialog != null) {
            toolbar.dialog.dismiss();
        }
        toolbar.onDialogClosed();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
