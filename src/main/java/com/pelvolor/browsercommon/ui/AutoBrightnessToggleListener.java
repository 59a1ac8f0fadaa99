/*
 * Reacts to a compound button being toggled. When checked, it shows the seek bar, applies the
 * stored brightness and stops system auto brightness if it was on. When unchecked, it hides the
 * bar, passes -255 to the activity and restarts auto brightness if this listener had stopped it.
 * The BrightnessUtil flag is shared with the dialog listeners, which also restore it and clear it.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.BrightnessUtil;

final class AutoBrightnessToggleListener implements CompoundButton.OnCheckedChangeListener {
    final BrowserToolBar toolbar;
    final SeekBar seekBar;
    final BrightnessUtil brightnessHelper;
    final ContentResolver resolver;

    AutoBrightnessToggleListener(BrowserToolBar toolbar, SeekBar seekBar,
            BrightnessUtil brightnessHelper, ContentResolver resolver) {
        super();
        this.toolbar = toolbar;
        this.seekBar = seekBar;
        this.brightnessHelper = brightnessHelper;
        this.resolver = resolver;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viz;
        // 0 and 8 are View.VISIBLE and View.GONE, so the seek bar takes space only while the
        // button is checked.
        if (isChecked) {
            viz = 0;
        } else {
            viz = 8;
        }
        seekBar.setVisibility(viz);
        int brightness;
        if (isChecked) {
            brightness = BrowserSettings.getInstance().getBrightness();
        } else {
            brightness = -255;
        }
        BrowserToolBar.activity.setBrightness(brightness);
        // The bar is reset to the stored brightness in both branches, so it already shows that
        // value the next time it becomes visible.
        seekBar.setProgress(BrowserSettings.getInstance().getBrightness());
        // Remember whether system auto brightness was switched off here, so it can be restored later
        if (isChecked) {
            // If the system was not in auto mode, the flag stays false, and the unchecked branch
            // later leaves the system setting untouched.
            if (BrightnessUtil.isAutoBrightness(resolver)) {
                brightnessHelper.setEnabled(true);
                BrightnessUtil.stopSystemAutoBrightness(resolver);
            }
        } else {
            if (brightnessHelper.getEnabled()) {
                BrightnessUtil.startSystemAutoBrightness(resolver);
                brightnessHelper.setEnabled(false);
            }
        }
    }
}
