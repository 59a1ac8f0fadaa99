package com.pelvolor.browsercommon.settings;

/**
 * Told by BrowserSettings when a mode changes. Every method does nothing here, so a listener
 * overrides only the events it cares about.
 */
public abstract class SettingsListener {

    public void onLowCarbonModeChanged(boolean enable) {
    }

    public void onPrivateModeChanged(boolean enable) {
    }

    public void onMobileModeChanged(boolean enable) {
    }

    public void onNightModeChanged(boolean enable) {
    }

    public void onLockScreenModeChanged(int mode) {
    }
}
