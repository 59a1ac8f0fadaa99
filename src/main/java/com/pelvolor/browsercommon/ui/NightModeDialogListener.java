/*
 * Button handler for the night mode dialog. If the check box is ticked, night mode is turned on
 * with the seek bar's brightness; otherwise it is turned off with a fixed brightness of 51. The
 * toolbar is then updated to match.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;

final class NightModeDialogListener implements DialogInterface.OnClickListener {
    final BrowserToolBar toolbar;
    final CheckBox checkBox;
    final SeekBar seekBar;

    NightModeDialogListener(BrowserToolBar toolbar, CheckBox checkBox, SeekBar seekBar) {
        super();
        this.toolbar = toolbar;
        this.checkBox = checkBox;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // In both branches the settings are written before the toolbar call. The closing log then
        // reports the toolbar's nightMode field as setNightMode left it.
        if (checkBox.isChecked()) {
            BrowserSettings.getInstance().setBrightness(seekBar.getProgress());
            BrowserSettings.getInstance().setNightMode(true);
            toolbar.setNightMode(true);
        } else {
            BrowserSettings.getInstance().setNightMode(false);
            BrowserSettings.getInstance().setBrightness(51);
            toolbar.setNightMode(false);
        }
        AppLogger.log("Toolbar", "NightMode:" + toolbar.nightMode);
    }
}
