package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Dismisses the dialog if one is shown, runs onDialogClosed then enterMobileMode, and saves the
 * openMobileModeBox check state as the setting.
 */
final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserToolBar toolBar;

    ConfirmClickListener(BrowserToolBar browsertoolbar) {
        toolBar = browsertoolbar;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (toolBar.dialog != null)
            toolBar.dialog.dismiss();
        toolBar.onDialogClosed();
        toolBar.enterMobileMode();
        BrowserSettings.getInstance().setOpenMobileModeDialog(toolBar.openMobileModeBox.isChecked());
    }
}
