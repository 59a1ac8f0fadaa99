package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * The cancel button stops the rate dialog for good only when "don't show again" is checked.
 */
final class RateCancelListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    final CheckBox checkBox;

    RateCancelListener(BrowserActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.checkBox.isChecked()) {
            BrowserSettings.getInstance().setFirstLaunchTime(-1);
        }
    }
}
