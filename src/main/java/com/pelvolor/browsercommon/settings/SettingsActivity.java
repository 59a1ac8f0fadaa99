/*
 * Hosts three settings tabs, each an embedded preference activity started from an Intent and
 * identified by a tag. The tags commonSetting, advancedSetting and securitySetting connect addTab,
 * reloadPreferenceTabs, onTabChanged and the "tab" extra of the launching Intent. onCreate builds
 * the tabs, the footer buttons and the starting tab, and the options menu opens a reset dialog.
 * reloadPreferenceTabs reruns onCreate(null) on each tab activity that is already running, and
 * onPause calls BrowserSettings.syncFromPreferences.
 */
package com.pelvolor.browsercommon.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.BaseTabActivity;
import com.pelvolor.browsercommon.ui.FooterBar;

public class SettingsActivity extends BaseTabActivity implements android.widget.TabHost.OnTabChangeListener{

	protected final void reloadPreferenceTabs() {
		// getActivity returns null for a tab whose activity has not been started, because TabHost
		// starts a tab's activity only when that tab is first shown; such tabs are skipped.
		LocalActivityManager lam = getLocalActivityManager();
		CommonPreferenceActivity commonPreferenceActivity = (CommonPreferenceActivity)lam.getActivity("commonSetting");
        AdvancedPreferenceActivity advancedPreferenceActivity = (AdvancedPreferenceActivity)lam.getActivity("advancedSetting");
        SecurityPreferenceActivity securityPreferenceActivity = (SecurityPreferenceActivity)lam.getActivity("securitySetting");
        if(commonPreferenceActivity != null){
        	// onCreate is called directly with a null bundle, so each tab activity must cope with
        	// being created twice on the same instance.
        	commonPreferenceActivity.onCreate(null);
        }
        if(advancedPreferenceActivity != null){
        	advancedPreferenceActivity.onCreate(null);
        }
        if(securityPreferenceActivity != null){
        	securityPreferenceActivity.onCreate(null);
        }
	}
	
	//弹出恢复默认设置的确认对话框
	static void showResetDialog(SettingsActivity activity) {
		// The cancel button has no listener and only closes the dialog; the confirm listener is
		// given this activity.
		new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.pref_reset_default_dlg_title).setMessage(R.string.pref_reset_default_dlg)
				.setPositiveButton(R.string.ok, new ResetConfirmListener(activity)).setNegativeButton(R.string.cancel, null).show();
	}
	
	private void addTab(Intent intent, int labelResId, String tag){
		Resources resources = getResources();
		TabHost tabHost = getTabHost();
		
		View v = LayoutInflater.from(this).inflate(R.layout.tab, null);
        ((TextView)v.findViewById(R.id.tab_name)).setText(resources.getText(labelResId));
        ((TextView)v.findViewById(R.id.tab_name)).setSingleLine();

        // The tag is the key that getActivity and setCurrentTabByTag use to find this tab.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(v).setContent(intent));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_setting);
		
		Intent common = new Intent(this, CommonPreferenceActivity.class);
        addTab(common, R.string.general, "commonSetting");
        Intent adv = new Intent(this, AdvancedPreferenceActivity.class);
        addTab(adv, R.string.advanced, "advancedSetting");
        addTab(new Intent(this, SecurityPreferenceActivity.class), R.string.security, "securitySetting");
        
        //将各标签页内容的前景设为透明
        FrameLayout tabContentView = getTabHost().getTabContentView();
        // Color 0 is fully transparent in ARGB, and one drawable instance is shared by every tab
        // content found here.
        ColorDrawable background = new ColorDrawable(0);
        // Only content views already attached are covered, which at this point is normally just
        // the first tab's; onTabChanged handles tabs shown later.
        for (int i = 0; i < tabContentView.getChildCount(); i++) {
            View tabView = tabContentView.getChildAt(i);
            FrameLayout tabContentView1 = (FrameLayout)tabView.findViewById(android.R.id.content);                        
            if (tabContentView1 != null) {
                tabContentView1.setForeground(background);
            }
        }
        //设置首个Tab标签页的背景图案
        View tabView = getTabWidget().getChildAt(0);
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.tabview_bg_left_selector);
        }
        
        getTabHost().setOnTabChangedListener(this);
        
        FooterBar footerBar = (FooterBar)findViewById(R.id.footer_bar);
        footerBar.setButtonClickListener(0, new BackClickListener(this));
        footerBar.setButtonClickListener(1, new SettingsClickListener(this));
        
        Intent intent = getIntent(); 
        if(intent != null){
        	Bundle bundle = intent.getExtras(); 
            // An extra of tab=securitySetting opens the security tab, while an unknown tag leaves
            // the first tab showing, since TabHost ignores an index past its last tab.
            if(bundle != null && bundle.containsKey("tab")){
            	getTabHost().setCurrentTabByTag(bundle.getString("tab"));
            }
        }
	}
	
	/**
	 * The options menu holds one item, reset to defaults, which asks first.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.pref_reset_default_dlg_title);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item opens the dialog, since the menu holds only the reset entry.
		showResetDialog(this);
		return true;
	}
	
	/**
	 * Footer button 1: opens the system settings screen for what the browser does not set itself.
	 */
	final void goSysSettings() {
		startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BrowserSettings.getInstance().syncFromPreferences();//同步设置
	}

	@Override
	public void onTabChanged(String tabId) {
		// tabId is the tag given in addTab, so getActivity finds that tab's embedded activity,
		// which is then sent a focus-gained call directly.
		Activity activity = getLocalActivityManager().getActivity(tabId);
		if(activity != null){
			activity.onWindowFocusChanged(true);
		}
		TabHost host = getTabHost(); 
        FrameLayout tabContentView = host.getTabContentView();
        int total = tabContentView.getChildCount();
        int currentTabId = host.getCurrentTab();
        // Guards getChildAt: a current index at or above the number of attached content views is
        // skipped, for example index 2 when there are two children.
        if (currentTabId < total) {
            View tabView = tabContentView.getChildAt(currentTabId);
            FrameLayout tabContentView1 = (FrameLayout)tabView.findViewById(android.R.id.content);
            if (tabContentView1 != null) {
                tabContentView1.setForeground(new ColorDrawable(0));
            }
        }		
	}
	
}
