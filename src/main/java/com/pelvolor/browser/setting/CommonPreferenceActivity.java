/*
 * General settings screen that shows the current text size, zoom density and user agent as
 * summaries and keeps them in step through its own change listener. It also listens on
 * reset_setting: a yes answer there asks the hosting SettingsActivity to rebuild both setting
 * screens, so their summaries and hidden items match the reset values.
 */
package com.pelvolor.browser.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.pelvolor.browser.R;
import com.pelvolor.browser.view.BasePreferenceActivity;

/**
 * 
 * 一般设置，包括正文字号、缩放密度、恢复设置、更改UA等项
 *          
 */
public class CommonPreferenceActivity extends BasePreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class loads this XML when it builds the screen.
        preferencesResId = R.xml.common_setting_preferences;
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPrefs = getPreferenceScreen()
                .getSharedPreferences();

        // 对正文字号的显示值初始化
        Preference textSize = findPreference("text_size");
        textSize.setOnPreferenceChangeListener(this);
        String textSizeValue = sharedPrefs.getString("text_size", null);
        textSize.setSummary(getTextSizeLabel(textSizeValue));

        // 对缩放密度的显示值初始化
        Preference zoomDensity = findPreference("zoom_density");
        zoomDensity.setOnPreferenceChangeListener(this);
        String zoomDensityLabel = sharedPrefs.getString("zoom_density", null);
        zoomDensity.setSummary(getZoomLabel(zoomDensityLabel));

        // “恢复设置”项需要检测值是否改变
        findPreference("reset_setting").setOnPreferenceChangeListener(this);

        // 为User agent设置显示值
        Preference userAgent = findPreference("user_agent");
        userAgent.setOnPreferenceChangeListener(this);
        // User agent falls back to "0" when nothing is stored, while text size and zoom density
        // pass null to their label helpers.
        String userAgentDescription = sharedPrefs.getString("user_agent", "0");
        userAgent.setSummary(getUserAgentLabel(userAgentDescription));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        // The summary is updated here because the framework changes only the stored value;
        // returning true accepts that value.
        if (preference.getKey().equals("text_size")) {
            String value = (String) newValue;
            preference.setSummary(getTextSizeLabel(value));
            result = true;
        }
        else if (preference.getKey().equals("zoom_density")) {
            String value = (String) newValue;
            preference.setSummary(getZoomLabel(value));
            result = true;
        }
        else if (preference.getKey().equals("reset_setting")) {
            // This branch leaves result false, so the framework does not store the new
            // reset_setting value.
            Boolean value = (Boolean) newValue;
            if (value) {
                // 获取父Activity引用，重新刷新CommonPreferenceActivity和AdvancedPreferenceActivity
                SettingsActivity parent = ((SettingsActivity) getParent());
                if (parent != null) {
                    parent.reloadPreferenceActivities();
                }
            }
        }
        else if (preference.getKey().equals("user_agent")) {
            String value = (String) newValue;
            preference.setSummary(getUserAgentLabel(value));
            result = true;
        }

        return result;
    }
}
