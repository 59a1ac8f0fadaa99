/*
 * Confirmation preference that, when the user confirms, runs the clearing action for its key and
 * logs the key with the result; cancelling skips both.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvolor.browsercommon.util.AppLogger;

public class BrowserYesNoPreference extends NSYesNoPreference {
  public BrowserYesNoPreference(Context context) {
    this(context, null);
  }
  
  public BrowserYesNoPreference(Context context, AttributeSet attrs) {
    this(context, attrs,  android.R.attr.yesNoPreferenceStyle);
  }
  
  public BrowserYesNoPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      // clear_browser_data calls clearPrivacyData and clear_download_data calls
      // clearBrowsingHistory; any other confirmed key is only logged.
      if (getKey().equals("clear_browser_data")) {
        BrowserSettings.getInstance();
        BrowserSettings.clearPrivacyData();
      } else if (getKey().equals("clear_download_data")) {
        BrowserSettings.getInstance();
        BrowserSettings.clearBrowsingHistory();
      } 
      getContext();
      AppLogger.log("Setting", new StringBuilder(String.valueOf(getKey())).append(":").append(positiveResult).toString());
    } 
    // Runs last, after any clearing, for both a confirm and a cancel.
    super.onDialogClosed(positiveResult);
  }
}
