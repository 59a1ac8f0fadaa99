/*
 * Base for the browser's plain activities: it applies night-mode brightness and the saved
 * orientation when created, and around pause and resume it turns system auto-brightness off in
 * night mode and back on afterwards. The restore flag kept on the BrightnessHelper instance links
 * the two callbacks, so onResume sets it and onPause reads it.
 */
package com.pelvolor.browser.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;

import com.pelvolor.util.BrightnessHelper;
import com.pelvolor.browser.setting.BrowserSettings;

/**
 * 基础Activity
 */
public class BaseActivity extends Activity
{
    /**
     * Last orientation forwarded to the framework; -1 means none yet, so a request of -1 is
     * dropped until another value has been set.
     */
    private int lastOrientation = -1;
    
    /**
     * 应用屏幕设置<br />
     */
    public final void applyScreenSettings()
    {
	BrightnessHelper.setBrightness(this, BrowserSettings.getInstance().isNightMode() ? 30 : -255);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	// Brightness is applied before super.onCreate, and the saved orientation right after it.
	applyScreenSettings();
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
            // Outside night mode the flag records whether auto-brightness is already on, so
            // onPause restarts it in that case too.
            brightnessHelper.setRestoreAutoBrightness(BrightnessHelper.isAutoBrightness(contentResolver));
	}
    }
    
    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        if (requestedOrientation != lastOrientation) 
    	{
            lastOrientation = requestedOrientation;	
            super.setRequestedOrientation(requestedOrientation);
    	}
    }
}
