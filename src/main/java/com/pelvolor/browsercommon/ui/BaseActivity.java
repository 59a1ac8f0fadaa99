/*
 * Base Activity that applies app-wide display settings. It starts the application if needed, sets
 * window brightness, applies the orientation lock from BrowserSettings and switches full-screen
 * flags with orientation. In night mode, onResume turns off system auto-brightness and records
 * that in the shared BrightnessUtil flag. onPause checks the flag and turns auto-brightness back
 * on, so the system setting is restored whenever the activity leaves the foreground. Lifecycle
 * callbacks also go to AppLogger, and Profiler times the span from onCreate to onResume.
 */
package com.pelvolor.browsercommon.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.BrightnessUtil;
import com.pelvolor.browsercommon.util.Profiler;

public class BaseActivity extends Activity
{
	/**
	 * The last orientation passed to the framework; setRequestedOrientation skips any value equal
	 * to it.
	 */
	protected int orientation = -1;
	/**
	 * The logging tag, set to the runtime class's simple name so each subclass logs under its own
	 * name.
	 */
	public String tag;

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
			// A value of 0 under the FLAG_LAYOUT_NO_LIMITS mask clears only that flag, undoing the
			// landscape branch.
			this.getWindow().setFlags(0
					, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);	
		}
	}
	
	public final void setBrightness(int brightness)
	{
		BrightnessUtil.getInstance().setActivityBrightness(this, brightness);
		AppLogger.verbose(tag,"setBrightness:" + brightness);
	} 
	
	public final void showToast(int resid)
	{
		Toast.makeText(this, getText(resid), Toast.LENGTH_LONG).show();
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
		// The tag is assigned first because the brightness step below logs with it.
		tag = getClass().getSimpleName();
		
		Profiler.startProfile(getClass().getSimpleName() + " start time");
		
		// 启动的是非应用Activity
		if(!BrowserApp.initialized)
			((BrowserApp)getApplicationContext()).startApp();
		
		// Passes the stored brightness in night mode and otherwise -255.
		applyBrightness();
		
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
		
		AppLogger.onStart(this);
		
		BrightnessUtil bl = BrightnessUtil.getInstance();
		ContentResolver cr = this.getContentResolver();
		// Only night mode with system auto-brightness already on changes anything;
		// setEnabled(true) tells onPause to switch it back.
		if(BrowserSettings.getInstance().isNightMode())
		{
			if(bl.isAutoBrightness(cr))
			{
				bl.setEnabled(true);
				bl.stopSystemAutoBrightness(cr);
			}
		}
		
		Profiler.endProfile(getClass().getSimpleName() + " end time");
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		AppLogger.onPause(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		AppLogger.onExit(this);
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
	
	public final void applyBrightness()
	{
		// 设置屏幕亮度
		int brightness = -255;
		if(BrowserSettings.getInstance().isNightMode())
			brightness = BrowserSettings.getInstance().getBrightness();
		setBrightness(brightness);
	} 
}
