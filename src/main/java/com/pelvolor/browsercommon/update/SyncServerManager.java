package com.pelvolor.browsercommon.update;

import android.content.Context;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.GetHotLinkRequest;
import com.pelvolor.api.GetHotLinkResponse;
import com.pelvolor.api.GetSearchEngineRequest;
import com.pelvolor.api.GetSearchEngineResponse;
import com.pelvolor.api.RequestListener;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.search.SearchEngine;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.DownloadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fetches the server data (hot links, search engines, navigation pages, extension list) at most
 * once a day per kind: a kind is asked for again only while its request key is stale.
 */
public final class SyncServerManager implements RequestListener {

	public static void setContext(Context ctx)
	{
		context = ctx.getApplicationContext();
	}

	public static void startSync()
	{
		if (context == null)
			return;
		BrowserSettings settings = BrowserSettings.getInstance();
		if (settings.isRequestStale("2"))
		{
			if (hotLinkRequest != null)
				hotLinkRequest.cancel();
			hotLinkRequest = new GetHotLinkRequest(context, settings.getHotlinkVersion());
			hotLinkRequest.setListener(new SyncServerManager("2"));
			hotLinkRequest.send();
		}
		if (settings.isRequestStale("3"))
		{
			if (engineRequest != null)
				engineRequest.cancel();
			engineRequest = new GetSearchEngineRequest(context, settings.getSearchEngineVersion());
			engineRequest.setListener(new SyncServerManager("3"));
			engineRequest.send();
		}
		// Only the single navigation page: the category pages (startExtensionUpdate) would replace
		// the same navigation links and files, and the dashboard shows one navigation link.
		if (settings.isRequestStale("9"))
			NavigationUpdater.startNavigationUpdate();
		if (settings.isRequestStale("8"))
			ExtensionUpdater.checkExtensionUpdate();
	}

	@Override
	public void onSuccess(BaseRequest request)
	{
		BrowserSettings settings = BrowserSettings.getInstance();
		if ("2".equals(key))
		{
			GetHotLinkResponse response = (GetHotLinkResponse) request.createResponse();
			if (response.getResult() == 200 && response.getVersion() > settings.getHotlinkVersion())
			{
				QuickAccessManager.replaceSystemLinks(context, response.getHotLinks());
				settings.setHotlinkVersion(response.getVersion());
			}
			saveResult(response.getResult());
		}
		else
		{
			GetSearchEngineResponse response = (GetSearchEngineResponse) request.createResponse();
			if (response.getResult() == 200 && response.getVersion() > settings.getSearchEngineVersion())
			{
				List engines = new ArrayList();
				for (Iterator it = response.getEngines().iterator(); it.hasNext();)
				{
					com.pelvolor.api.model.SearchEngine engine = (com.pelvolor.api.model.SearchEngine) it.next();
					engines.add(new SearchEngine(engine.getTitle(), engine.getUrl(), new File(engine.getIcon()).getName()));
				}
				SearchEngines.writeEnginesXml(engines, response.getVersion());
				// Icons go in after writeEnginesXml, which deletes the old icons by name.
				for (Iterator it = response.getEngines().iterator(); it.hasNext();)
				{
					String icon = ((com.pelvolor.api.model.SearchEngine) it.next()).getIcon();
					DownloadUtil.downloadToFile(icon, context.getFileStreamPath(new File(icon).getName()).getPath());
				}
			}
			saveResult(response.getResult());
		}
	}

	@Override
	public void onFailure()
	{
		BrowserSettings.saveRequestSuccess(key, false);
	}

	/**
	 * 200 and 201 (nothing newer) both count as a successful check for today; only then is the
	 * request time saved, so a failed kind stays stale and is asked for again.
	 */
	private void saveResult(int result)
	{
		if (result == 200 || result == 201)
			BrowserSettings.saveRequestTime(key);
		BrowserSettings.saveRequestSuccess(key, result == 200 || result == 201);
	}

	private SyncServerManager(String key)
	{
		this.key = key;
	}

	/** Request key: "2" hot links, "3" search engines. */
	private final String key;

	private static Context context;
	private static GetHotLinkRequest hotLinkRequest;
	private static GetSearchEngineRequest engineRequest;
}
