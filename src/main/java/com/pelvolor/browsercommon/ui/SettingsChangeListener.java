/*
 * Settings observer that mirrors mode changes onto the toolbar. Private mode and night mode pass
 * their flag straight through, while mobile mode chooses enterMobileMode or exitMobileMode by the
 * flag. Any other SettingsListener callbacks keep their inherited behaviour.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.settings.SettingsListener;

final class SettingsChangeListener extends SettingsListener {
    final BrowserToolBar toolbar;

    SettingsChangeListener(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void onPrivateModeChanged(boolean enable) {
        toolbar.setPrivacyMode(enable);
    }

    @Override
    public final void onMobileModeChanged(boolean enable) {
        if (enable) {
            toolbar.enterMobileMode();
        } else {
            toolbar.exitMobileMode();
        }
    }

    @Override
    public final void onNightModeChanged(boolean mode) {
        toolbar.setNightMode(mode);
    }
}
