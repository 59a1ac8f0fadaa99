/*
 * Handles broadcasts for quick tools and locale changes, after first making sure the app is
 * started. A registration request reads the tool's fields from the extras, clamps its preferred
 * position to the current tool count, and adds or updates the tool. A count update only changes
 * one tool's message count. On a locale change with cloud enabled, it resets the navigation page
 * version to 0, resets the preset links and starts a navigation refresh. In every locale case it
 * then refreshes the tools and the user agent base for the new locale.
 */
package com.pelvolor.browsercommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.quickaccess.ToolKits;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.update.NavigationUpdater;

import java.util.Locale;

/**
 * 云平台与快捷工具(extension)通信
 *
 * 快捷工具注册请求:com.pelvolor.REGISTER_REQUEST
 */

public class CloudReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 确保应用已初始化
		((BrowserApp) BrowserApp.application).startApp();
		// 注册消息响应
		if (intent.getAction().equals("com.pelvolor.REGISTER_REQUEST")) {			
			// Keys missing from the extras come back as null for strings and byte arrays, 0 for
			// ints, and false for the two menu flags.
			Bundle bundle = intent.getExtras();
			String packageName = bundle.getString("extension_package_name");
			String name = bundle.getString("extension_title");
			byte[] icon = bundle.getByteArray("extension_icon");
			int order = bundle.getInt("extension_preferred_order");
			int msgCount = bundle.getInt("extension_msg_count");
			String msgCallback = bundle.getString("extension_callback");
			int minVersion = bundle.getInt("extension_version");
			String acceptData = bundle.getString("extension_accept_data");
			String description =  bundle.getString("extension_description");
			boolean showInMenu = bundle.getBoolean("extension_show_in_menu", false);
			boolean showInQA = bundle.getBoolean("extension_show_in_qa", false);
			byte[] menuEnabledIcon = bundle.getByteArray("extension_menu_enabled_icon");
			byte[] menuDisabledIcon = bundle.getByteArray("extension_menu_disabled_icon");
			String menuLabel = bundle.getString("extension_menu_label");
			String abbreviation = bundle.getString("extension_abbreviation");
			// 获取前置工具数量,检查并修正前置位置
			int preToolNum = ToolKits.countTools(context);
			// Clamps order to the range -1..preToolNum. With 5 tools, 9 becomes 5, -3 becomes -1,
			// and 2 is kept.
			if( order < -1 ){
				order = -1;
			}else if(order >= preToolNum ){
				order = preToolNum ;
			}
			// 注册前置工具
			ToolKits.addOrUpdateTool(context, packageName, name, icon, order, msgCount, msgCallback,minVersion,acceptData,description,
					showInMenu,showInQA,menuEnabledIcon,menuDisabledIcon,menuLabel,abbreviation);
			
		}else if(intent.getAction().equals("com.pelvolor.ACTION_EXTENSION_UPDATE_COUNT")){
			Bundle bundle = intent.getExtras();
			ToolKits.setToolMsgCount(context, bundle.getString("extension_package_name"), bundle.getInt("extension_msg_count"));
		}else if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)){	//语言改变
			if(BrowserConfig.cloudEnabled){	//重置导航页面版本号
				BrowserSettings.getInstance().setNavigationPageVersion(0);
				QuickAccessManager.resetPresetLinks(context);
				NavigationUpdater.startNavigationRefresh();
			}
			ToolKits.refreshToolKit(context, Locale.getDefault().toString());
			BrowserSettings.setUserAgentBase(Locale.getDefault().toString().toLowerCase());
		}
	}
}
