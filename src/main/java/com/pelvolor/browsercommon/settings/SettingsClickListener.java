/*
 * Click handler that passes each click to the owning activity's goSysSettings method.
 */
package com.pelvolor.browsercommon.settings;

import android.view.View;

/** 进入更多设置 */
final class SettingsClickListener implements android.view.View.OnClickListener
{
	final SettingsActivity activity;
	
	SettingsClickListener(SettingsActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.goSysSettings();
	}
}
