/*
 * TabActivity base with the same display set-up as BaseActivity. It starts the application when
 * needed, sets brightness before super.onCreate, then applies the orientation lock and the
 * landscape full-screen flags. onResume disables system auto-brightness in night mode and sets the
 * shared BrightnessUtil flag, which onPause checks to restore it. Lifecycle calls also go to
 * AppLogger, and Profiler times the span from onCreate to onResume.
 */
package com.pelvolor.browsercommon.ui;

import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.BrightnessUtil;
import com.pelvolor.browsercommon.util.Profiler;

public class BaseTabActivity extends TabActivity
{
	/**
	 * The last orientation passed to the framework; requests equal to it are skipped.
	 */
	protected int orientation = -1;
	/**
	 * Set to the runtime class's simple name, so each subclass logs under its own name.
	 */
	protected String tag;

	private void updateWindowFlags()
	{
		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation)
		{
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);	
		}
		else
		{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// setFlags(0, mask) clears FLAG_LAYOUT_NO_LIMITS for portrait, undoing the landscape
			// branch.
			this.getWindow().setFlags(0
					, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);	
		}
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		updateWindowFlags();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// The tag is assigned first because the brightness log below uses it.
		tag = getClass().getSimpleName();
		
		Profiler.startProfile(getClass().getSimpleName() + " start time");
		
		// 启动的是非应用Activity
		if(!BrowserApp.initialized)
			((BrowserApp)getApplicationContext()).startApp();
		
		// 设置屏幕亮度
		int brightness = -255;
		if(BrowserSettings.getInstance().isNightMode())
			brightness = BrowserSettings.getInstance().getBrightness();
		// The brightness is -255 unless night mode supplies the stored value.
		BrightnessUtil.getInstance().setActivityBrightness(this, brightness);
		AppLogger.verbose(tag,"setBrightness:" + brightness);
		
        super.onCreate(savedInstanceState);
        // 设置锁定屏幕情况
		setRequestedOrientation(BrowserSettings.getInstance().getLockScreenMode());
		// 设置全屏显示
		updateWindowFlags();
    }
    
    @Override
	protected void onPause()
	{
		super.onPause();
		
		BrightnessUtil bl = BrightnessUtil.getInstance();
		ContentResolver cr = this.getContentResolver();
		// The flag is set by onResume when it switched system auto-brightness off; clearing it
		// after restoring stops a second pause from restoring again.
		if(bl.getEnabled())
		{
			BrightnessUtil.startSystemAutoBrightness(cr);
			bl.setEnabled(false);
		}
			
		AppLogger.onResume(this);
	} 
	
	@Override 
	protected void onResume()
	{
		super.onResume();
		
		BrightnessUtil bl = BrightnessUtil.getInstance();
		ContentResolver cr = this.getContentResolver();
		if(BrowserSettings.getInstance().isNightMode())
		{
			// Only when system auto-brightness is on does it get turned off and marked, so onPause
			// never turns on a setting the user had off.
			if(bl.isAutoBrightness(cr))
			{
				bl.setEnabled(true);
				bl.stopSystemAutoBrightness(cr);
			}
		}
		
		AppLogger.onStart(this);
		
		Profiler.endProfile(getClass().getSimpleName() + " end time");
	}
	
	@Override 
	public void setRequestedOrientation(int requestedOrientation)
	{
		// Repeat requests are skipped, so the framework and the log see only changes.
		if(requestedOrientation != orientation)
		{
			orientation = requestedOrientation;
			
			super.setRequestedOrientation(requestedOrientation);
			AppLogger.verbose(tag,"setRequestedOrientation:" + requestedOrientation);
		}
	} 
}
