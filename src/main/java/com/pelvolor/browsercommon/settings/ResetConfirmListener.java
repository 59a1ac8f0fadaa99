/*
 * Confirm handler for the reset dialog: it restores default preferences, flags them for syncing
 * and rebuilds the settings tabs.
 */
package com.pelvolor.browsercommon.settings;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.util.AppLogger;

/** 重置和清除 */
final class ResetConfirmListener implements DialogInterface.OnClickListener 
{
	final SettingsActivity activity;
	
	ResetConfirmListener(SettingsActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		BrowserSettings.getInstance().resetPreferences();
		BrowserSettings.getInstance().markNeedsSync();
		// Reloading comes after the reset so the tabs read the restored values; the clicked button
		// is not checked.
		activity.reloadPreferenceTabs();
		AppLogger.log("Setting","Reset");
	}
}
