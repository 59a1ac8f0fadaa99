/*
 * Runs the same restore step as the cancel listener, but from a dialog button click. When the flag
 * says this app stopped system auto brightness, that mode is started again and the flag is
 * cleared.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;

import com.pelvolor.browsercommon.util.BrightnessUtil;

final class AutoBrightnessDialogListener implements DialogInterface.OnClickListener {
    final BrowserToolBar toolbar;
    final BrightnessUtil brightnessHelper;
    final ContentResolver resolver;

    AutoBrightnessDialogListener(BrowserToolBar toolbar, BrightnessUtil brightnessHelper,
            ContentResolver resolver) {
        super();
        this.toolbar = toolbar;
        this.brightnessHelper = brightnessHelper;
        this.resolver = resolver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (brightnessHelper.getEnabled()) {
            BrightnessUtil.startSystemAutoBrightness(resolver);
            brightnessHelper.setEnabled(false);
        }
        // Reached whether or not anything was restored, so every click ends with the activity
        // reapplying its brightness.
        BrowserToolBar.activity.applyBrightness();
    }
}
