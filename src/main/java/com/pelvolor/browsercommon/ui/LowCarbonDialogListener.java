/*
 * Button handler for the low carbon dialog: it dismisses the dialog, reports the close, toggles
 * low carbon mode and stores the check box state.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class LowCarbonDialogListener implements DialogInterface.OnClickListener {
    final BrowserToolBar toolbar;

    LowCarbonDialogListener(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (toolbar.dialog != null) {
            toolbar.dialog.dismiss();
        }
        toolbar.onDialogClosed();
        toolbar.toggleLowCarbonMode();
        // When this is stored as true, ToolBarClickListener toggles low carbon mode without
        // opening this dialog.
        BrowserSettings.getInstance().setOpenLowCarbonDialog(toolbar.lowCarbonBox.isChecked());
    }
}
