/*
 * Handles OK in the rate dialog: marks the dialog as never to be shown again and opens the market
 * page.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.pelvolor.browsercommon.provider.ToolKitManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Opens the market page to rate the browser; the dialog is not shown again.
 */
final class RateOkListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    final CheckBox checkBox;

    RateOkListener(BrowserActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Writes -1, the same value the cancel and dismiss listeners write, but here regardless of
        // the checkbox.
        BrowserSettings.getInstance().setFirstLaunchTime(-1);
        // ToolKitManager performs the actual opening of the rating page.
        ToolKitManager.getInstance(this.activity).rateMe();
    }
}
