/*
 * Handles a dialog being cancelled. If the shared BrightnessUtil flag shows that
 * AutoBrightnessToggleListener switched system auto brightness off, it turns auto brightness back
 * on and clears the flag. It then has the activity reapply its brightness.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;

import com.pelvolor.browsercommon.util.BrightnessUtil;

final class AutoBrightnessCancelListener implements DialogInterface.OnCancelListener {
    final BrowserToolBar toolbar;
    final BrightnessUtil brightnessHelper;
    final ContentResolver resolver;

    AutoBrightnessCancelListener(BrowserToolBar toolbar, BrightnessUtil brightnessHelper,
            ContentResolver resolver) {
        super();
        this.toolbar = toolbar;
        this.brightnessHelper = brightnessHelper;
        this.resolver = resolver;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Clearing the flag right after restoring means a later cancel or click cannot restart
        // auto mode a second time.
        if (brightnessHelper.getEnabled()) {
            BrightnessUtil.startSystemAutoBrightness(resolver);
            brightnessHelper.setEnabled(false);
        }
        BrowserToolBar.activity.applyBrightness();
    }
}
