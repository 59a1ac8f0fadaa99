/*
 * Sends a CheckExtensionsRequest with the application context only when a user is logged in, and
 * hands the reply to ExtensionUpdateCallback.
 */
package com.pelvolor.browsercommon.update;

import android.content.Context;

import com.pelvolor.api.CheckExtensionsRequest;
import com.pelvolor.browsercommon.BrowserApp;

public final class ExtensionUpdater {

	public static void checkExtensionUpdate() 
	{
		if (CheckExtensionsRequest.isLoggedIn())
		{
			// A request still pending is cancelled first, so only one check is in flight at a
			// time.
			if (updater != null)
				updater.cancel();
			Context context = BrowserApp.application.getApplicationContext();
			updater = new CheckExtensionsRequest(context);
			updater.setListener(new ExtensionUpdateCallback(context));
			updater.send();
		}
	}

	private static CheckExtensionsRequest updater;	
}
