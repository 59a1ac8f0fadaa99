/*
 * Starts the navigation page and category requests and keeps a static list of UpdateListener
 * objects. Each start method does nothing unless the request class reports a login. Otherwise it
 * cancels the previous request of its kind and sends a new one carrying the locally stored
 * version, with the callback that will handle the reply. startNavigationUpdate and
 * startNavigationRefresh share navUpdater, so starting one cancels a pending request of the other.
 */
package com.pelvolor.browsercommon.update;

import android.content.Context;

import com.pelvolor.api.GetNaviCateRequest;
import com.pelvolor.api.GetNaviPageRequest;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BrowserSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NavigationUpdater {

	/**
	 * Removing the listener and then adding it again keeps a single entry per listener, as judged
	 * by equals, and moves it to the end of the notification order.
	 */
	public static void addListener(UpdateListener listener) 
	{
		if(listeners.contains(listener))
			listeners.remove(listener);
		listeners.add(listener);
	}

	/**
	 * Records both the request time and success for the given key; the callbacks use it with "1"
	 * and "9".
	 */
	static void saveNavigationFlag(String flag)
	{
		BrowserSettings.getInstance().saveRequestTime(flag);
		BrowserSettings.getInstance().saveRequestSuccess(flag, true);
	}

	public static void removeListener(UpdateListener listener) 
	{
		listeners.remove(listener);
	}

	public static void notifyListeners() 
	{
		UpdateListener listener;
		// The update clause runs after the body has assigned the listener, so onUpdated is called
		// on each listener in list order.
		for(Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onUpdated())
			listener = (UpdateListener)iterator.next();

	}

	public static void startNavigationUpdate() 
	{
		if (GetNaviPageRequest.isLoggedIn())
		{
			if (navUpdater != null)
			{
				navUpdater.cancel();
			}
			Context context = BrowserApp.application.getApplicationContext();
			navUpdater = new GetNaviPageRequest(context,
					BrowserSettings.getInstance().getNavigationPageVersion());
			navUpdater.setListener(new NavigationSingleCallback(context));
			navUpdater.send();
		}
		
	}

	public static void startNavigationRefresh() 
	{
		if (GetNaviPageRequest.isLoggedIn())
		{
			if (navUpdater != null)
			{
				navUpdater.cancel();
			}
			Context context = BrowserApp.application.getApplicationContext();
			navUpdater = new GetNaviPageRequest(context,
					BrowserSettings.getInstance().getNavigationPageVersion());
			navUpdater.setListener(new NavigationRefreshCallback(context));
			navUpdater.send();
		}
	}

	/**
	 * Sends a GetNaviCateRequest carrying the stored category version; its reply is handled by
	 * NavigationListCallback.
	 */
	public static void startExtensionUpdate() 
	{
		if (GetNaviCateRequest.isLoggedIn())
		{
			if (extUpdater != null)
			{
				extUpdater.cancel();
			}
			Context context = BrowserApp.application.getApplicationContext();
			extUpdater = new GetNaviCateRequest(context,
					BrowserSettings.getInstance().getNavigationCateVersion());
			extUpdater.setListener(new NavigationListCallback(context));
			extUpdater.send();
		}
	}

	private static GetNaviCateRequest extUpdater;
	private static GetNaviPageRequest navUpdater;
	/**
	 * The list is static, so it holds a listener until removeListener is called.
	 */
	private static List listeners = new ArrayList();  	
}
