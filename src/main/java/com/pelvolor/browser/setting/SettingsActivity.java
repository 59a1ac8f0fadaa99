/*
 * Tabbed settings host that embeds CommonPreferenceActivity and AdvancedPreferenceActivity as
 * child activities under the tab tags commonSetting and advancedSetting. Those tags tie together
 * addSettingTab, the lookups in reloadPreferenceActivities and the tabId passed to onTabChanged,
 * so they must stay in step. A settings reset triggers reloadPreferenceActivities, which re-runs
 * the onCreate of each running child. onPause calls save on the BrowserSettings singleton, so
 * changes made in either tab are saved when the screen is left.
 */
package com.pelvolor.browser.setting;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.pelvolor.browser.R;
import com.pelvolor.browser.view.BaseTabActivity;

public class SettingsActivity extends BaseTabActivity implements TabHost.OnTabChangeListener {
    
    private final boolean customStyleEnabled = false;
    
    private Button backButton;

    // 为每个Tab添加具有布局的Activity
    private void addSettingTab(Intent i, int labelId, String spec) {
        Resources r = getResources();
        TabHost tabHost = getTabHost();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, because TabHost attaches the indicator view itself.
        View view = inflater.inflate(R.layout.tab, null);

        TextView tabText = (TextView) view.findViewById(R.id.tab_name);
        tabText.setText(r.getText(labelId));

        // Giving setContent an Intent makes TabHost start that activity as a child registered
        // under the spec tag.
        tabHost.addTab(tabHost.newTabSpec(spec).setIndicator(view)
                .setContent(i));
    }
    
    /**
     * “共同设置”和“高级设置”的Activity在此布局中以子Activity的形式进行加载，
     * 重置设置时重新加载这两个Activity。
     */
    protected final void reloadPreferenceActivities() {
        LocalActivityManager activityManager = getLocalActivityManager();
        // getActivity returns null for a tab whose activity has not been started yet, hence the
        // null checks below.
        CommonPreferenceActivity commonPreferenceActivity = (CommonPreferenceActivity) activityManager
                .getActivity("commonSetting");
        AdvancedPreferenceActivity advancedPreferenceActivity = (AdvancedPreferenceActivity) activityManager
                .getActivity("advancedSetting");
        if (commonPreferenceActivity != null)
            commonPreferenceActivity.onCreate(null);
        if (advancedPreferenceActivity != null)
            advancedPreferenceActivity.onCreate(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.browser_setting);
         
        // 使用自定义布局的Tab，并加载Tab对应的CommonPreferenceActivity和AdvancedPreferenceActivity。
        addSettingTab(new Intent(this, CommonPreferenceActivity.class), R.string.general, "commonSetting");
        addSettingTab(new Intent(this, AdvancedPreferenceActivity.class), R.string.advanced, "advancedSetting");
       
        // 将Tab内容视图的前景设为透明
        FrameLayout contentView = getTabHost().getTabContentView();
        ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);
        for (int i = 0; i < contentView.getChildCount(); i++) {
            // findViewById returns null when a child has no android.R.id.content frame, and such
            // children are skipped.
            FrameLayout child = (FrameLayout) contentView.getChildAt(i).findViewById(android.R.id.content);
            if (child != null) {
                child.setForeground(d);
            }
        }
        getTabHost().setOnTabChangedListener(this);
        
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));
    }
       
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        
        // Saving on pause writes out changes from both tabs whenever this screen leaves the
        // foreground.
        BrowserSettings.getInstance().save();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // 切换Tab时通知对应的子Activity获得焦点，并将当前内容视图的前景设为透明
    @Override
    public void onTabChanged(String tabId) {
        Activity activity = getLocalActivityManager().getActivity(tabId);
        if (activity != null) {
            // Forwards a gained-focus call to the child activity of the newly selected tab.
            activity.onWindowFocusChanged(true);
        }
        TabHost tabHost = getTabHost();
        FrameLayout contentView = tabHost.getTabContentView();
        int childCount = contentView.getChildCount();
        int currentTab = tabHost.getCurrentTab();
        // The guard keeps getChildAt within the number of content frames currently attached.
        if (currentTab < childCount) {
            FrameLayout child = (FrameLayout) contentView.getChildAt(currentTab).findViewById(android.R.id.content);
            if (child != null) {
                child.setForeground(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
    
    
}
