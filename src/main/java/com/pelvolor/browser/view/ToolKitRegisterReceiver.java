/*
 * On a "com.pelvolor.REGISTER_REQUEST" broadcast, reads an extension's package, title, icon bytes,
 * preferred order, message count, callback, version and accepted data from the intent extras. It
 * then stores them through SearchExtensionDb.insertExtension.
 */
package com.pelvolor.browser.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ToolKitRegisterReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.pelvolor.REGISTER_REQUEST")){
			Bundle bundle = intent.getExtras();
			String exPackageName = bundle.getString("extension_package_name");
			String exTitle = bundle.getString("extension_title");
			byte[] exIcon = bundle.getByteArray("extension_icon");
			// An extra that is absent reads as 0 here, as it does for the other getInt calls.
			int exPreferredOrder = bundle.getInt("extension_preferred_order");
			int maxOrder = SearchExtensionDb.getMaxOrder(context.getContentResolver());
			// Clamps the order into -1..maxOrder. For example, with maxOrder 4, a request of 9
			// becomes 4, -3 becomes -1, and 2 stays 2.
			exPreferredOrder = exPreferredOrder<-1?-1:(exPreferredOrder>maxOrder?maxOrder:exPreferredOrder);
			int exMsgcount = bundle.getInt("extension_msg_count");
			String exCallback = bundle.getString("extension_callback");
			int exVersion = bundle.getInt("extension_version");
			String exAcceptData = bundle.getString("extension_accept_data");
			SearchExtensionDb.insertExtension(context.getContentResolver(), exPackageName, exTitle, exIcon, exPreferredOrder, exMsgcount, exCallback, exVersion, exAcceptData);
		}
	}

}
