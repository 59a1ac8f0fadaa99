/*
 * Hosts two tabs in one tab host, the download list and the file list, each run as a child
 * activity under the tags "downloadMgr" and "fileMgr". The same tag serves as the tab id and as
 * the LocalActivityManager key, which is how the configuration and tab-change handlers find the
 * child activities. On a configuration change, any open popup menu in either child is closed
 * before the superclass handles the change. Each tab's content frame has its foreground set to
 * transparent when the screen is created and again when that tab is selected.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.BaseTabActivity;
import com.pelvolor.browsercommon.util.AppLogger;

/**
 * 文件管理
 * 
 * 
 */
public class DownloadFileActivity extends BaseTabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Inflates the shared tab layout for the indicator and sets its label from the string
	 * resource. The tag given here is later passed to getActivity.
	 */
	private void addTab(Intent content, int textRes, String tag) {
		Resources r = this.getResources();
		TabHost host = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.tab, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_name);
		textView.setText(r.getText(textRes));
		host.addTab(host.newTabSpec(tag).setIndicator(view).setContent(content));
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AppLogger.verbose(tag,"onConfigurationChanged");
		LocalActivityManager manager = this.getLocalActivityManager();
		// Either child may not have been started yet, so each lookup is null-checked. The popups
		// are closed before super.onConfigurationChanged runs.
		DownloadActivity desk = (DownloadActivity)manager.getActivity("downloadMgr");
		FileActivity file = (FileActivity)manager.getActivity("fileMgr");
		if(desk != null)
			desk.dismissCurrentMenu();
		if(file != null)
			file.dismissFileMenu();
		super.onConfigurationChanged(newConfig);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_manager);
		// 下载管理
		Intent desk = new Intent(this, DownloadActivity.class);
		addTab(desk, R.string.download_manager, "downloadMgr");
		// 文件管理
		Intent file = new Intent(this, FileActivity.class);
		addTab(file, R.string.file_manager, "fileMgr");

		FrameLayout tvc = getTabHost().getTabContentView();
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		// Walks every tab content child and clears the content frame's foreground. Children
		// without an android.R.id.content frame are skipped.
		for (int i = 0; i < tvc.getChildCount(); i++) {
			View child = tvc.getChildAt(i);
			FrameLayout content = (FrameLayout) child.findViewById(android.R.id.content);
			if(content != null){
				content.setForeground(drawable);
			}
		}
		// Only the first tab's indicator gets the left-hand background selector.
		View view = this.getTabWidget().getChildAt(0);
		if(view != null){
			view.setBackgroundResource(R.drawable.tabview_bg_left_selector);
		}
		getTabHost().setOnTabChangedListener(this);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		LocalActivityManager manager = this.getLocalActivityManager();
		// The newly selected child activity is told it has window focus. tabId matches the tag
		// used in addTab.
		Activity act = manager.getActivity(tabId);
		if(act != null)
			act.onWindowFocusChanged(true);
		//清除选中的tab content的前景色
		TabHost host = this.getTabHost();
		FrameLayout tvc = host.getTabContentView();
		int count = tvc.getChildCount();
		int index = host.getCurrentTab();
		// Guards against a current tab index with no matching content child.
		if(index < count){
			View child = tvc.getChildAt(index);
			FrameLayout content = (FrameLayout) child.findViewById(android.R.id.content);
			if(content != null){
				content.setForeground(new ColorDrawable(Color.TRANSPARENT));
			}
		}
	}
}
