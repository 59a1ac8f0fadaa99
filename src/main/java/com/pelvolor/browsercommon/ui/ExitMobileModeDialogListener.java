/*
 * Button handler for the exit-mobile-mode dialog: it dismisses the dialog, reports the close,
 * leaves mobile mode and saves the dialog's check box.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ExitMobileModeDialogListener implements DialogInterface.OnClickListener {
    final BrowserToolBar toolbar;

    ExitMobileModeDialogListener(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (toolbar.dialog != null) {
            toolbar.dialog.dismiss();
        }
        toolbar.onDialogClosed();
        toolbar.exitMobileMode();
        // A ticked box is stored as true, and ToolBarClickListener then exits mobile mode directly
        // instead of showing this dialog.
        BrowserSettings.getInstance().setExitMobileModeDialog(toolbar.exitMobileModeBox.isChecked());
    }
}
