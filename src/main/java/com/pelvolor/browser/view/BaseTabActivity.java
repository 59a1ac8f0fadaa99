/*
 * Base for tab-host activities with the same brightness and orientation handling as the other base
 * activities: night-mode brightness and the saved orientation are applied in onCreate, onResume
 * stops system auto-brightness in night mode and records whether to restore it, and onPause
 * restarts it when that flag is set. Outside night mode the flag is cleared, so only
 * auto-brightness this activity stopped is restarted.
 */
package com.pelvolor.browser.view;

import android.app.TabActivity;
import android.content.ContentResolver;
import android.os.Bundle;

import com.pelvolor.util.BrightnessHelper;
import com.pelvolor.browser.setting.BrowserSettings;

/**
 * 基础TabActivity<br>
 */
public class BaseTabActivity extends TabActivity
{

    /**
     * Orientation last forwarded; -1 until the first request goes through.
     */
    private int lastOrientation = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	// 设置亮度
	int brightness = BrowserSettings.getInstance().isNightMode()? 30 : -255;
	BrightnessHelper.setBrightness(this, brightness);
	super.onCreate(savedInstanceState);
	setRequestedOrientation(BrowserSettings.getInstance().getOrientation());
    }

    @Override
    protected void onPause()
    {
	super.onPause();
	BrightnessHelper brightnessHelper = BrightnessHelper.getInstance();
        ContentResolver contentResolver = getContentResolver();
        if (brightnessHelper.shouldRestoreAutoBrightness()) {
            BrightnessHelper.startAutoBrightness(contentResolver);
        }
    }
    
    @Override
    protected void onResume()
    {
	super.onResume();
	BrightnessHelper brightnessHelper = BrightnessHelper.getInstance();
	ContentResolver contentResolver = getContentResolver();
        if (BrowserSettings.getInstance().isNightMode() && BrightnessHelper.isAutoBrightness(contentResolver)) {
            brightnessHelper.setRestoreAutoBrightness(true);
            BrightnessHelper.stopAutoBrightness(contentResolver);
	} else {
            brightnessHelper.setRestoreAutoBrightness(false);
	}
    }
    
    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // Equal requests are dropped so only changes reach the framework.
        if (requestedOrientation != lastOrientation) 
    	{
            lastOrientation = requestedOrientation;	
            super.setRequestedOrientation(requestedOrientation);
    	}
    }
}
