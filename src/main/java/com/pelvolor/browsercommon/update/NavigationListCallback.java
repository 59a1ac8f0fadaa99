package com.pelvolor.browsercommon.update;

import android.content.Context;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.GetNaviCateResponse;
import com.pelvolor.api.RequestListener;
import com.pelvolor.api.model.HtmlSnippet;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.DownloadUtil;

import java.io.File;
import java.util.List;

//更新快速连接URL的监听器
final class NavigationListCallback implements RequestListener {

	@Override
	public void onFailure() 
	{
		// Records failure under key "1" without touching any files or links.
		BrowserSettings.getInstance().saveRequestSuccess("1", false);
	}
	
	@Override
	public void onSuccess(BaseRequest request) 
	{
		GetNaviCateResponse response = (GetNaviCateResponse)request.createResponse();
		switch (response.getResult())
		{
		case 200: // HttpStatus.SC_OK
			int lcVersion = BrowserSettings.getInstance().getNavigationCateVersion();
			int svVersion = response.getVersion();
			List naviCates = response.getNaviCates();
			
			boolean ok;
			// The comparison is strict, so an equal version downloads nothing and just records
			// success.
			if (svVersion > lcVersion)
			{
				int numCates = naviCates.size();
				ok = true;
				for (int i = 0; i < numCates; i++)
				{
					String url = ((HtmlSnippet)naviCates.get(i)).getHtml();
					// Only the last path segment of the url names the local file; for example, a
					// url ending in "/x/news.html" is saved as htmlPath + "temp/news.html".
					File cateFile = new File(url);
					if (!DownloadUtil.downloadToFile(url, BrowserSettings.htmlPath + "temp/" + cateFile.getName()))
					{
						ok = false;
						// The loop stops at the first failed download, so later categories are not
						// fetched.
						break;
					}
				}

				if(ok)
				{
					QuickAccessManager.clearCustomLinks(context); //清空自定义连接
					// listFiles covers only the top level of htmlPath, and the isFile check means
					// the temp directory itself survives this deletion.
					File htmls[] = (new File(BrowserSettings.htmlPath)).listFiles(); //删除网址主页面文件
					File fileArray[];
					int length;
					int index;
					if(htmls != null && htmls.length > 0)
					{
						fileArray = htmls;
						length = fileArray.length;
						index = 0;
						do
						{
							if(index >= length)
								break;
							File file = fileArray[index];
							if(file.exists() && file.isFile())
								file.delete();
							index++;
						} while(true);
					}
				
					for(int i = 0; i < numCates; i++)
					{
						String cateUrl = ((HtmlSnippet)naviCates.get(i)).getHtml();
						String cateTitle = ((HtmlSnippet)naviCates.get(i)).getTitle();
						File cateFile = new File(cateUrl);//得到文件
						String cateStr = BrowserSettings.htmlPath + cateFile.getName();
						String cateTemp = BrowserSettings.htmlPath + "temp/" + cateFile.getName();
						File cateTempFile = new File(cateTemp);
						if(cateTempFile.exists() && cateTempFile.isFile())
						{
							// If the rename succeeds, the delete has nothing to remove; if the
							// rename fails, the delete discards the temp copy.
							cateTempFile.renameTo(new File(cateStr));
							cateTempFile.delete();
						}
						// The link is added even when no temp file existed for this category.
						QuickAccessManager.addCustomLink(context, cateTitle, (new StringBuilder("file:///")).append(cateStr).toString());
						AppLogger.verbose("NavigationUpdate", (new StringBuilder("getNavs[")).append(i).append("]:").append(naviCates.get(i)).toString());
						try
						{
							// Pauses 100 ms after each link. An interruption is only logged, and
							// the loop carries on.
							Thread.sleep(100L);
						}
						catch(InterruptedException e)
						{
							AppLogger.debugWithThrowable("NavigationUpdate", "onResponse", e);
						}
						
					}
					
					// The version is saved only after the pages and links are in place, so a later
					// check still sees the old version if this point is never reached.
					BrowserSettings.getInstance().setNavigationCateVersion(svVersion);
					NavigationUpdater.saveNavigationFlag("1");
				} 
				else
				{
					// Deletes every file in the temp directory, including ones left over from
					// earlier attempts.
					File htmls[] = (new File((new StringBuilder(String.valueOf(BrowserSettings.htmlPath))).append("temp/").toString())).listFiles();
					File fileArray[];
					int length;
					int index;
					if(htmls != null && htmls.length > 0)
					{
						fileArray = htmls;
						length = fileArray.length;
						index = 0;

						do
						{
							if(index >= length)
								break;
							File file = fileArray[index];
							if(file.exists() && file.isFile())
								file.delete();
							index++;
						} while(true);
					}
					BrowserSettings.getInstance().saveRequestSuccess("1", false);
				}
			} 
			else			
				NavigationUpdater.saveNavigationFlag("1");
			
			CursorUtils.close(naviCates);
			return;

		// Result 201 records success and leaves the files and links as they are.
		case 201:
			NavigationUpdater.saveNavigationFlag("1");
			return;

		// Any other result records failure under key "1".
		default:
			BrowserSettings.getInstance().saveRequestSuccess("1", false);
			break;
		}
	}
		
	NavigationListCallback(Context context1)
	{
		context = context1;
	}

	final Context context;


}
