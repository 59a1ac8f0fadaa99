/*
 * Click handler that closes the owning settings activity and then logs a Back event.
 */
package com.pelvolor.browsercommon.settings;

import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

/** 点击返回 */
final class BackClickListener implements android.view.View.OnClickListener
{
	/**
	 * The activity that each click finishes; it is set once by the constructor.
	 */
	final SettingsActivity activity;
	
	BackClickListener(SettingsActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
		AppLogger.log("Setting","Back");
	}
}
