/*
 * Base for preference screens: it repeats the brightness, auto-brightness and orientation handling
 * of the plain base activity, loads a preference XML chosen by the subclass, restyles the
 * preference list, and reports pause and resume to MobclickAgent. Its label helpers turn a stored
 * preference value into the text shown for it by looking it up in a pair of parallel resource
 * arrays. In onResume the restore flag is cleared whenever night mode is off, so onPause turns
 * auto-brightness back on only after this screen itself stopped it.
 */
package com.pelvolor.browser.view;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.mobclick.android.MobclickAgent;
import com.pelvolor.util.BrightnessHelper;
import com.pelvolor.browser.R;
import com.pelvolor.browser.setting.BrowserSettings;

/**
 * 基础PreferenceActivity<br>
 * 增加屏幕亮度设置，屏幕方向设置，加载偏好<br>
 */
public class BasePreferenceActivity extends PreferenceActivity
{
    /**
     * Preference XML loaded in onCreate; 0 loads nothing. A subclass must set it before this
     * onCreate runs, for example in a field initializer or before calling super.onCreate.
     */
    protected int preferencesResId = 0;
    /**
     * Last orientation sent to the framework; -1 means none sent yet.
     */
    private int lastOrientation = -1;

    /**
     * Finds the index of text in the text-size values array and returns the label at the same
     * index, so a match at values[2] yields labels[2]. A null or unknown value, or arrays of
     * different lengths, give an empty string.
     */
    protected final CharSequence getTextSizeLabel(String text)
    {
        Resources res = getResources();
        CharSequence[] labels = res.getTextArray(R.array.pref_text_size_choices);
        CharSequence[] values = res.getTextArray(R.array.pref_text_size_values);
        if (labels.length == values.length) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(text)) {
                    return labels[i];
                }
            }
            return "";
        } else {
            return "";// 非法取得Labels表
        }
    }
    
    /**
     * Same lookup as getTextSizeLabel, over the default-zoom arrays.
     */
    protected final CharSequence getZoomLabel(String text)
    {
        Resources res = getResources();
        CharSequence[] labels = res.getTextArray(R.array.pref_default_zoom_choices);
        CharSequence[] values = res.getTextArray(R.array.pref_default_zoom_values);
        if (labels.length == values.length) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(text)) {
                    return labels[i];
                }
            }
            return "";
        } else {
            return "";// 非法取得Labels表
        }
    }
    
    /**
     * Same lookup, over the text-encoding arrays.
     */
    protected final CharSequence getEncodingLabel(String text)
    {
        Resources res = getResources();
        CharSequence[] labels = res.getTextArray(R.array.pref_default_text_encoding_choices);
        CharSequence[] values = res.getTextArray(R.array.pref_default_text_encoding_values);
        if (labels.length == values.length) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(text)) {
                    return labels[i];
                }
            }
            return "";
        } else {
            return "";// 非法取得Labels表
        }
    }
    
    /**
     * Same lookup, over the user-agent arrays.
     */
    protected final CharSequence getUserAgentLabel(String text)
    {
        Resources res = getResources();
        CharSequence[] labels = res.getTextArray(R.array.pref_development_ua_choices);
        CharSequence[] values = res.getTextArray(R.array.pref_development_ua_values);
        if (labels.length == values.length) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(text)) {
                    return labels[i];
                }
            }
            return "";
        } else {
            return "";// 非法取得Labels表
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {	
	// 设置亮度
	int brightness = BrowserSettings.getInstance().isNightMode()? 30 : -255;
	BrightnessHelper.setBrightness(this, brightness);
	
        super.onCreate(savedInstanceState);
        // Orientation and preferences are applied only once super.onCreate has run.
        setRequestedOrientation(BrowserSettings.getInstance().getOrientation());
        
        if (preferencesResId != 0) {
            addPreferencesFromResource(preferencesResId);
        }
        
     // PreferenceActivity has a ListView
        final ListView listView = getListView();
        // Opaque light background with no dividers; the transparent cache hint and selector keep
        // that background visible while scrolling and when a row is touched.
        listView.setBackgroundColor(Color.parseColor("#FFDEE6EE"));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setScrollbarFadingEnabled(true);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setVerticalFadingEdgeEnabled(false);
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
	MobclickAgent.onPause(this);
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
            // Unlike the plain base activity, auto-brightness that was already on outside night
            // mode is not marked for restore.
            brightnessHelper.setRestoreAutoBrightness(false);
	}
	MobclickAgent.onResume(this);
    }
    
    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // Repeat requests are skipped, so the same orientation is never forwarded twice in a row.
        if (requestedOrientation != lastOrientation) 
        {
            lastOrientation = requestedOrientation;	
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
