/*
 * Advanced settings screen that loads its preference XML, fills the text encoding list and its
 * summary, and sends changes for six keys to one listener. The image and Flash rows are passed to
 * updatePreferenceGroup together with the low-carbon switch, both on open when that mode is on and
 * on every change of the switch. Each accepted change marks the settings as needing sync, and
 * changes to any other key are rejected.
 */
package com.pelvolor.browsercommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.BasePreferenceActivity;
import com.pelvolor.browsercommon.util.CursorUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvancedPreferenceActivity
  extends BasePreferenceActivity
  implements Preference.OnPreferenceChangeListener
{
  /**
   * Holds the image and Flash preferences given to updatePreferenceGroup; it is refilled in
   * onCreate, then cleared and set to null in onDestroy.
   */
  private List preferenceList = new ArrayList();
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    this.preferencesResId = R.xml.advanced_setting_preferences;
    super.onCreate(savedInstanceState);
    SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
    BrowserListPreference encodingPreference = (BrowserListPreference)findPreference("text_encode");
    // The entry values come from getEncodingNames at runtime. The saved value, or null if nothing
    // was saved, chooses the first summary.
    encodingPreference.setEntryValues(getEncodingNames());
    encodingPreference.setOnPreferenceChangeListener(this);
    encodingPreference.setSummary(getEncodingSummary(prefs.getString("text_encode", null)));
    findPreference("low_carbon_mode").setOnPreferenceChangeListener(this);
    findPreference("enable_image").setOnPreferenceChangeListener(this);
    findPreference("enable_flash").setOnPreferenceChangeListener(this);
    findPreference("autofit_page").setOnPreferenceChangeListener(this);
    findPreference("overview_mode").setOnPreferenceChangeListener(this);
    findPreference("text_encode").setOnPreferenceChangeListener(this);
    CursorUtils.clearList(this.preferenceList);
    this.preferenceList.add(findPreference("enable_image"));
    this.preferenceList.add(findPreference("enable_flash"));
    // Only the enabled case is applied on open; with low-carbon mode off, the group is left as the
    // XML defines it.
    if (BrowserSettings.getInstance().isLowCarbonMode()) {
      updatePreferenceGroup(true, findPreference("low_carbon_mode"), this.preferenceList);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    CursorUtils.clearList(this.preferenceList);
    this.preferenceList = null;
  }
  
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    boolean handled = true;
    if (preference.getKey().equals("text_encode")) {
      // The summary is built from the incoming value, because the stored value changes only after
      // this listener returns true.
      preference.setSummary(getEncodingSummary((String)newValue));
    } else if (preference.getKey().equals("low_carbon_mode")) {
      Boolean lowCarbon = (Boolean)newValue;
      // The check box delivers a Boolean, which is written through the silent setter before the
      // group is updated to match.
      BrowserSettings.getInstance().setLowCarbonModeSilently(lowCarbon.booleanValue());
      updatePreferenceGroup(lowCarbon.booleanValue(), preference, this.preferenceList);
    } else {
      // Keys other than the six registered ones leave handled false, so Android discards the
      // change and markNeedsSync is skipped.
      handled = preference.getKey().equals("enable_image");
      if (!handled) {
        handled = preference.getKey().equals("enable_flash");
        if (!handled) {
          handled = preference.getKey().equals("autofit_page");
          if (!handled) {
            handled = preference.getKey().equals("overview_mode");
            if (!handled) {
              handled = preference.getKey().equals("text_encode");
            }
          }
        }
      }
    }
    if (handled) {
      BrowserSettings.getInstance().markNeedsSync();
    }
    return handled;
  }
}
