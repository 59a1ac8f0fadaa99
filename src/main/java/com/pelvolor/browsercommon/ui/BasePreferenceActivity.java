/*
 * PreferenceActivity base with the same start-up, brightness, orientation, full-screen and
 * auto-brightness handling as BaseActivity, plus helpers for preference screens. onCreate loads
 * the XML named by preferencesResId, which a subclass must set before calling super.onCreate, then
 * styles the list. The summary helpers turn a stored value into its display text by scanning two
 * parallel string arrays. updatePreferenceGroup removes a group's items from the root screen, or
 * re-appends them, and picks the group's background to match.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.WindowManager;
import android.widget.ListView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BasePreference;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.BrightnessUtil;
import com.pelvolor.browsercommon.util.Profiler;

import java.util.List;

public class BasePreferenceActivity extends PreferenceActivity
{
	/**
	 * The preference XML resource loaded in onCreate; 0 loads nothing.
	 */
	protected int preferencesResId = 0;
	/**
	 * The last orientation requested; equal requests are skipped in setRequestedOrientation.
	 */
	protected int orientation = -1;
	protected String tag;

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
			// setFlags(0, mask) clears FLAG_LAYOUT_NO_LIMITS when leaving landscape, alongside
			// clearing full screen.
			this.getWindow().setFlags(0
					, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);	
		}
	}
	
	/**
	 * Returns the text-size label whose value equals key: a key matching pref_text_size_values[2]
	 * returns pref_text_size_choices[2], and "" is returned when nothing matches.
	 */
	protected final CharSequence getTextSizeSummary(String key)
	{
		CharSequence[] entries = getResources().getTextArray(R.array.pref_text_size_choices);
		CharSequence[] entryValues = getResources().getTextArray(R.array.pref_text_size_values);
		
		// With unequal lengths, labels could be paired with the wrong values, so no label is
		// returned at all.
		if(entries.length != entryValues.length)
			return "";
		else
		{
			for(int i=0;i<entryValues.length;i++)
			{
				if(entryValues[i].equals(key))
					return entries[i];
			}
			return "";
		}
	}
	
	/**
	 * group must be a BasePreference, since it is cast to set its background. With showFirst true,
	 * the items stay removed and the group gets the single background. Otherwise the items are
	 * re-added in list order and the group gets the top background.
	 */
	protected final void updatePreferenceGroup(boolean showFirst
			, Preference group, List<Preference> preferences)
	{
		if(group == null || preferences == null || preferences.isEmpty())
			return;
		
		// 重新刷新组，保证位置不变
		PreferenceScreen ps = getPreferenceScreen();
		// Removing first means the re-add below places the items after everything already on the
		// screen, which keeps them together under the group. Null entries are skipped in both
		// loops.
		for(Preference p : preferences)
		{
			if(p != null) 
				ps.removePreference(p);
		}
		// 将主Group设置为组首，后面的组项目分别向下排列
		if(showFirst)
		{
			((BasePreference)group).setRootBackground(R.drawable.grouplist_bg_single);
		}
		else
		{
			for(Preference p : preferences)
			{
				if(p != null) ps.addPreference(p);
			}
			((BasePreference)group).setRootBackground(R.drawable.grouplist_bg_top);
		}
	}
	
	/**
     * Gets the encoding names written in parentheses in the text encoding choices.
     * @return The encoding names.
     */
    public final CharSequence[] getEncodingNames() {
        final Resources res = getResources();
        final CharSequence[] encodingNames = res.getTextArray(
                R.array.pref_default_text_encoding_choices);
        int length = encodingNames.length;
        CharSequence[] result = new CharSequence[length];
        for (int i = 0; i < length; i++) {
            String entry = encodingNames[i].toString();
            // Each choice must contain "(" before ")"; "Name (ABC)" gives "ABC". Without a closing
            // parenthesis, indexOf returns -1 and subSequence throws.
            result[i] = entry.subSequence(entry.indexOf("(") + 1, entry.indexOf(")"));
        }
        return result;
    }
	
	/**
	 * Same lookup as getTextSizeSummary, over the zoom arrays; "" when key matches no value.
	 */
	protected final CharSequence getZoomSummary(String key)
	{
		CharSequence[] entries = getResources().getTextArray(R.array.pref_default_zoom_choices);
		CharSequence[] entryValues = getResources().getTextArray(R.array.pref_default_zoom_values);
		
		if(entries.length != entryValues.length)
			return "";
		else
		{
			for(int i=0;i<entryValues.length;i++)
			{
				if(entryValues[i].equals(key))
					return entries[i];
			}
			return "";
		}
	}
	
	/**
	 * Matches key against the bare encoding names and returns the full choice text at the same
	 * index, so a key of "ABC" returns "Name (ABC)".
	 */
	protected final CharSequence getEncodingSummary(String key)
	{
		CharSequence[] array = getResources().getTextArray(
				R.array.pref_default_text_encoding_choices);
		CharSequence[] array2 = getEncodingNames();
		
		if(array.length != array2.length)
			return "";
		else
		{
			for(int i=0;i<array2.length;i++)
			{
				if(array2[i].equals(key))
					return array[i];
			}
			return "";
		}
	}
	
	/**
	 * Same lookup over the user-agent arrays; "" when key is not among the values or the arrays
	 * differ in length.
	 */
	protected final CharSequence getUserAgentSummary(String key)
	{
		CharSequence[] entries = getResources().getTextArray(R.array.pref_development_ua_choices);
		CharSequence[] entryValues = getResources().getTextArray(R.array.pref_development_ua_values);
		
		if(entries.length != entryValues.length)
			return "";
		else
		{
			for(int i=0;i<entryValues.length;i++)
			{
				if(entryValues[i].equals(key))
					return entries[i];
			}
			return "";
		}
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
		// The tag is set first because the brightness log below uses it.
		tag = getClass().getSimpleName();
		
		Profiler.startProfile(getClass().getSimpleName() + " start time");
		
		// 启动的是非应用Activity
		if(!BrowserApp.initialized)
			((BrowserApp)getApplicationContext()).startApp();
		
		// 设置屏幕亮度
		int brightness = -255;
		if(BrowserSettings.getInstance().isNightMode())
			brightness = BrowserSettings.getInstance().getBrightness();
		// -255 stays unless night mode supplies the stored brightness.
		BrightnessUtil.getInstance().setActivityBrightness(this, brightness);
		AppLogger.verbose(tag,"setBrightness:" + brightness);
		
        super.onCreate(savedInstanceState);
        // 设置锁定屏幕情况
		setRequestedOrientation(BrowserSettings.getInstance().getLockScreenMode());
		// 设置全屏显示
		updateWindowFlags();
		
		// 界面显示
		if(preferencesResId != 0) addPreferencesFromResource(preferencesResId);
		// Styling runs after super.onCreate and the resource load, because the ListView is used
		// from here on.
		ListView lv = this.getListView();
		// The background and the cache colour hint share one value, so the list keeps this colour
		// while scrolling.
		lv.setBackgroundColor(Color.parseColor("#FFDEE6EE"));
		lv.setDividerHeight(0);
		lv.setCacheColorHint(Color.parseColor("#FFDEE6EE"));
		lv.setScrollbarFadingEnabled(true);
		// A transparent selector and zero divider height leave row visuals to the preferences' own
		// backgrounds, such as those set in updatePreferenceGroup.
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv.setVerticalFadingEdgeEnabled(false);
	}
    
    @Override
	protected void onPause()
	{
		super.onPause();
		
		BrightnessUtil bl = BrightnessUtil.getInstance();
		ContentResolver cr = this.getContentResolver();
		// Restores system auto-brightness only if onResume switched it off, then clears the flag
		// so it is not restored twice.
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
		
		BrightnessUtil bl = BrightnessUtil.getInstance();
		ContentResolver cr = this.getContentResolver();
		// In night mode with system auto-brightness on, it is switched off and the shared flag is
		// set so that onPause turns it back on.
		if(BrowserSettings.getInstance().isNightMode())
		{
			if(bl.isAutoBrightness(cr))
			{
				bl.setEnabled(true);
				bl.stopSystemAutoBrightness(cr);
			}
		}
		
		AppLogger.onStart(this);
		
		Profiler.endProfile(getClass().getSimpleName() + " end time");
	}
	
	@Override 
	public void setRequestedOrientation(int requestedOrientation)
	{
		// Values already requested are skipped, so repeated calls neither reapply the orientation
		// nor log again.
		if(requestedOrientation != orientation)
		{
			orientation = requestedOrientation;
			
			super.setRequestedOrientation(requestedOrientation);
			AppLogger.verbose(tag,"setRequestedOrientation:" + requestedOrientation);
		}
	} 
}
