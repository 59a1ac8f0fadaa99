/*
 * Common settings screen that shows the current text size, zoom density and user agent as
 * summaries and refreshes each summary when its value changes. Each accepted change marks the
 * settings as needing sync.
 */
package com.pelvolor.browsercommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.BasePreferenceActivity;

public class CommonPreferenceActivity
  extends BasePreferenceActivity
  implements Preference.OnPreferenceChangeListener
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    this.preferencesResId = R.xml.common_setting_preferences;
    super.onCreate(savedInstanceState);
    SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
    Preference textSizePreference = findPreference("text_size");
    textSizePreference.setOnPreferenceChangeListener(this);
    textSizePreference.setSummary(getTextSizeSummary(prefs.getString("text_size", null)));
    Preference zoomPreference = findPreference("zoom_density");
    zoomPreference.setOnPreferenceChangeListener(this);
    zoomPreference.setSummary(getZoomSummary(prefs.getString("zoom_density", null)));
    Preference userAgentPreference = findPreference("user_agent");
    userAgentPreference.setOnPreferenceChangeListener(this);
    // The user agent falls back to "0" when unset, while the other two pass null to their summary
    // helpers.
    userAgentPreference.setSummary(getUserAgentSummary(prefs.getString("user_agent", "0")));
  }
  
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    boolean handled = true;
    if (preference.getKey().equals("text_size")) {
      // Built from the incoming value, since the stored value stays the old one until this
      // listener returns true.
      preference.setSummary(getTextSizeSummary((String)newValue));
    } else if (preference.getKey().equals("zoom_density")) {
      preference.setSummary(getZoomSummary((String)newValue));
    } else if (preference.getKey().equals("user_agent")) {
      preference.setSummary(getUserAgentSummary((String)newValue));
    } else {
      // Any other key returns false, so Android drops the change and no sync is requested.
      handled = false;
    }
    if (handled) {
      BrowserSettings.getInstance().markNeedsSync();
    }
    return handled;
  }
}
