/*
 * Security settings tab: it loads the security preference XML and listens to changes on eight of
 * its preferences. It keeps a list of five dependent ones, which is passed with private_mode to
 * updatePreferenceGroup at create time when BrowserSettings reports private mode on, and again on
 * each private_mode change. Every change to a handled key marks the settings for sync and is
 * accepted.
 */
package com.pelvolor.browsercommon.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.BasePreferenceActivity;
import com.pelvolor.browsercommon.util.CursorUtils;

import java.util.ArrayList;
import java.util.List;

public class SecurityPreferenceActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener{
	//设置随隐私模式启用/禁用的Preference集合
	private List dependentPreferences = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate; findPreference returns null for any key missing from this
		// XML, and the chained call would then throw.
		preferencesResId = R.xml.security_setting_preferences;
		super.onCreate(savedInstanceState);
		
		findPreference("private_mode").setOnPreferenceChangeListener(this);
		findPreference("intercept_harm_website").setOnPreferenceChangeListener(this);
		findPreference("js_open_window_blocked").setOnPreferenceChangeListener(this);
		findPreference("enable_appcache").setOnPreferenceChangeListener(this);
		findPreference("record_history").setOnPreferenceChangeListener(this);
		findPreference("save_password").setOnPreferenceChangeListener(this);
		findPreference("save_form_data").setOnPreferenceChangeListener(this);
		findPreference("enable_geolocation").setOnPreferenceChangeListener(this);
		
		// onCreate can run again on the same instance, since SettingsActivity.reloadPreferenceTabs
		// calls it. The list is emptied first so entries are not added twice.
		CursorUtils.clearList(dependentPreferences);
		dependentPreferences.add(findPreference("enable_appcache"));
		dependentPreferences.add(findPreference("record_history"));
		dependentPreferences.add(findPreference("save_password"));
		dependentPreferences.add(findPreference("save_form_data"));
		dependentPreferences.add(findPreference("enable_geolocation"));

		//如果当前设置为启用隐私模式
		if(BrowserSettings.getInstance().isPrivateMode()){
			updatePreferenceGroup(true, findPreference("private_mode"), dependentPreferences);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		CursorUtils.clearList(dependentPreferences);
		dependentPreferences = null;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The return value also decides whether the new value is stored, since returning false
		// rejects the change.
		boolean needsFlush = true;
		if(preference.getKey().equals("private_mode")){
			// newValue must be a Boolean; turning private mode on, for example, passes true both
			// to setPrivateModeSilently and to updatePreferenceGroup.
			Boolean b = (Boolean)newValue;
			BrowserSettings.getInstance().setPrivateModeSilently(b.booleanValue());	
			//重新设置依赖于隐私模式应用/禁用的Preference
			updatePreferenceGroup(b.booleanValue(), preference, dependentPreferences);
		}else if(preference.getKey().equals("js_open_window_blocked")){
		}else if(preference.getKey().equals("intercept_harm_website")){
		}else if(preference.getKey().equals("enable_appcache")){
		}else if(preference.getKey().equals("record_history")){
		}else if(preference.getKey().equals("save_password")){
		}else if(preference.getKey().equals("save_form_data")){
		}else if(preference.getKey().equals("enable_geolocation")){
		}else{//其他不需要更新配置的Preference
			// Reached only for keys that got this listener somewhere else, since each of the eight
			// keys set in onCreate has a branch.
			needsFlush = false;
		}
		if(needsFlush){
			//标记设置需要同步
			BrowserSettings.getInstance().markNeedsSync();
		}
		return needsFlush;
	}

}
