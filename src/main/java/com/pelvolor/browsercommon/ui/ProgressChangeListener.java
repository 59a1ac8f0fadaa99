/*
 * Forwards every seek bar position to the activity as its brightness. Because fromUser is never
 * checked, changes made from code are forwarded too; touch start and stop are ignored.
 */
package com.pelvolor.browsercommon.ui;

import android.widget.SeekBar;

final class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    final BrowserToolBar toolbar;

    ProgressChangeListener(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BrowserToolBar.activity.setBrightness(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
