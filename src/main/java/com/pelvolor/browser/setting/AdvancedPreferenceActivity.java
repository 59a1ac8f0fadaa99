/*
 * Advanced settings screen that puts change listeners on the encoding, low-carbon and private-mode
 * preferences, and hides groups of dependent preferences while either mode is on. onCreate sets
 * the XML resource, fills the two dependent lists and applies the hidden state read from the
 * BrowserSettings singleton. onPreferenceChange then writes each mode switch back to that
 * singleton and re-runs updateDependentGroup. SettingsActivity.reloadPreferenceActivities can call
 * onCreate again on a live instance, so onCreate resets its lists before filling them.
 */
package com.pelvolor.browser.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pelvolor.browser.R;
import com.pelvolor.browser.view.BasePreferenceActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 高级设置，包括网页编码、隐私和安全、节能三个模块
 *
 */
public class AdvancedPreferenceActivity extends
        BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    
    /**
     * Both lists hold Preference objects looked up by key in onCreate. An entry is null if
     * findPreference finds no such key, and updateDependentGroup skips null entries.
     */
    private List lowCarbonDependents = new ArrayList(); //低碳省电模式下被隐藏的项
    private List privateModeDependents = new ArrayList(); //私密模式下被隐藏的项
    
    /**
     * 更新 <code>dependents</code> 中列表项的显示状态。
     * 
     * <ul>
     * <li>先将 <code>dependents</code> 中的项从设置界面移除；</li>
     * <li>如果 <code>dependencyEnabled</code> 的值为<code>true</code>，则这些项
     * 保持移除，依存项使用单项背景；</li>
     * <li>如果 <code>dependencyEnabled</code> 的值为<code>false</code>，
     * 则将这些项重新添加到设置界面，依存项使用顶部项背景。</li>
     * </ul>
     * 
     * @param dependencyEnabled 依存项是否已启用
     * @param preference        依存项
     * @param dependents        依存项的依存下属项
     */
    private void updateDependentGroup(boolean dependencyEnabled, Preference preference, List dependents) {
        // Without a controlling row or any dependents there is nothing to toggle, so it returns
        // before touching the screen.
        if (preference == null || dependents == null || dependents.isEmpty()) {
            return;
        }
        
        PreferenceScreen screen = getPreferenceScreen();
        // Removing every dependent first means the end state depends only on dependencyEnabled,
        // whether the items were shown or hidden before the call.
        for(Iterator it = dependents.iterator(); it.hasNext();) {
            Preference p = (Preference) it.next();
            if(p != null)
                screen.removePreference(p);
        }        
                               
        // The cast requires the controlling preference to be a BasePreference. setItemBackground
        // restyles a row that is already bound at once, so the change shows without a rebind.
        if (dependencyEnabled) {           
            ((BasePreference) preference).setItemBackground(R.drawable.settings_bg_singlelistitem);
        }
        else {
            for(Iterator it = dependents.iterator(); it.hasNext();) {
                Preference p = (Preference) it.next();
                if(p != null)
                    screen.addPreference(p);
            }         
            
            
            ((BasePreference) preference).setItemBackground(R.drawable.settings_bg_toplistitem);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class has the XML resource when it builds the
        // preference screen.
        preferencesResId = R.xml.advanced_setting_preferences;
        super.onCreate(savedInstanceState);
        
        SharedPreferences sharedPrefs = getPreferenceScreen()
                .getSharedPreferences();

        Preference textEncode = findPreference("text_encode");
        textEncode.setOnPreferenceChangeListener(this);
        // With no stored value the lookup yields null, and that null is passed to getEncodingLabel
        // unchanged.
        String textEncoding = sharedPrefs.getString("text_encode", null);
        textEncode.setSummary(getEncodingLabel(textEncoding));

        //为需要检测值是否改变设置监听器
        findPreference("low_carbon_mode").setOnPreferenceChangeListener(this);
        findPreference("private_mode").setOnPreferenceChangeListener(this);
        
        // Clearing keeps a second onCreate on the same instance, as happens on a settings reset,
        // from appending a second copy of each dependent.
        lowCarbonDependents.clear();
        privateModeDependents.clear();
        
        //初始化节能省电模式的依存项
        lowCarbonDependents.add(findPreference("enable_image"));
        lowCarbonDependents.add(findPreference("enable_flash"));
        lowCarbonDependents.add(findPreference("js_can_open_window"));
        //初始化私密模式的依存项
        privateModeDependents.add(findPreference("enable_appcache"));
        privateModeDependents.add(findPreference("record_history"));
        privateModeDependents.add(findPreference("enable_cookie"));
        privateModeDependents.add(findPreference("save_password"));
        privateModeDependents.add(findPreference("save_form_data"));
        privateModeDependents.add(findPreference("enable_geolocation"));
        
        // Only modes that are on are applied here; when a mode is off, its dependents stay as the
        // screen holds them.
        BrowserSettings setting = BrowserSettings.getInstance();
        //如果已打开省电模式，隐藏其依存项
        if(setting.isLowCarbonMode()){
            updateDependentGroup(true, findPreference("low_carbon_mode"), lowCarbonDependents);
        }
        //如果已打开私密模式，隐藏其依存项
        if(setting.isPrivateMode()){
            updateDependentGroup(true, findPreference("private_mode"), privateModeDependents);
        }
           
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the framework store newValue. A key matching no branch keeps false,
        // so its change is rejected.
        boolean result = false;
        if (preference.getKey().equals("text_encode")) {
            String value = (String) newValue;
            preference.setSummary(getEncodingLabel(value));
            result = true;
        }
        else if(preference.getKey().equals("low_carbon_mode")){
            // The mode keys deliver a Boolean, so this cast expects a two-state preference.
            // Example: turning private mode on stores true in BrowserSettings and removes the six
            // privacy items; turning it off adds them back and gives private_mode the top-item
            // background.
            Boolean value = (Boolean) newValue;
            BrowserSettings.getInstance().setLowCarbonMode(value.booleanValue());
            updateDependentGroup(value.booleanValue(), preference, lowCarbonDependents);
            result = true;
        }
        else if(preference.getKey().equals("private_mode")){
            Boolean value = (Boolean) newValue;
            BrowserSettings.getInstance().setPrivateMode(value.booleanValue());
            updateDependentGroup(value.booleanValue(), preference, privateModeDependents);
            result = true;
        }
        
        return result;
    }
}
