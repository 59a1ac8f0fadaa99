package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Closing the dialog with Back stops the rate dialog for good only when "don't show again" is checked.
 */
final class RateDismissListener implements DialogInterface.OnCancelListener {
    final BrowserActivity activity;
    final CheckBox checkBox;

    RateDismissListener(BrowserActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.checkBox.isChecked()) {
            BrowserSettings.getInstance().setFirstLaunchTime(-1);
        }
    }
}
