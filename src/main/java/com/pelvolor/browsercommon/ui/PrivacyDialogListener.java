/*
 * Button handler for the privacy dialog: it dismisses the dialog, reports the close, toggles
 * privacy mode and saves the check box state.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class PrivacyDialogListener implements DialogInterface.OnClickListener {
    final BrowserToolBar toolbar;

    PrivacyDialogListener(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (toolbar.dialog != null) {
            toolbar.dialog.dismiss();
        }
        toolbar.onDialogClosed();
        toolbar.togglePrivacyMode();
        // When this is true, ToolBarClickListener toggles privacy mode directly next time,
        // skipping this dialog.
        BrowserSettings.getInstance().setOpenPrivacyDialog(toolbar.privacyBox.isChecked());
    }
}
