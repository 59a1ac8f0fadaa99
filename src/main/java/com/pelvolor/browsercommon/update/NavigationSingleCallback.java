package com.pelvolor.browsercommon.update;

import android.content.Context;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.GetNaviPageResponse;
import com.pelvolor.api.RequestListener;
import com.pelvolor.api.model.HtmlSnippet;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DownloadUtil;

import java.io.File;

final class NavigationSingleCallback implements RequestListener {

	@Override
	public void onFailure() 
	{
		// Records failure under key "9" without changing any files or links.
		BrowserSettings.getInstance().saveRequestSuccess("9", false);
	}
	
	@Override
	public void onSuccess(BaseRequest request) 
	{
		GetNaviPageResponse pageResponse = (GetNaviPageResponse)request.createResponse();
		switch (pageResponse.getResult())
		{
		case 200: // HttpStatus.SC_OK
			int lcVersion = BrowserSettings.getInstance().getNavigationPageVersion();
			int svVersion = pageResponse.getVersion();
			HtmlSnippet naviPage = pageResponse.getNaviPage();

			boolean ok;
			// The comparison is strict: with local 3 and server 3, nothing is downloaded and only
			// success is recorded.
			if (svVersion > lcVersion)
			{
				ok = true;
				String url = naviPage.getHtml();
				File cateFile = new File(url);
				// The page is saved under htmlPath/temp/ using the url's last path segment as its
				// name.
				if (!DownloadUtil.downloadToFile(url, BrowserSettings.htmlPath + "temp/" + cateFile.getName()))
				{
					ok = false;
				}

				if(!ok) //下载失败时删除临时文件
				{
					// Deletes every file in the temp directory after a failed download.
					File pages[] = (new File((new StringBuilder(String.valueOf(BrowserSettings.htmlPath))).append("temp/").toString())).listFiles();
					File fileArray[];
					int length;
					int index;
					if(pages != null && pages.length > 0)
					{
						fileArray = pages;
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
					BrowserSettings.getInstance().saveRequestSuccess("9", false);
				}
				else //添加导航首页到快速连接中
				{
					QuickAccessManager.clearCustomLinks(context); //清空自定义连接
					// Deletes every file directly in htmlPath; directories such as temp are kept.
					File pages[] = (new File(BrowserSettings.htmlPath)).listFiles(); //删除网址主页面文件
					File fileArray[] = pages;
					int length;
					int index;
					if(pages != null && pages.length > 0)
					{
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
				
					String pageTitle = naviPage.getTitle();
					File pageFile = new File(url);//得到文件
					String pageStr = BrowserSettings.htmlPath + pageFile.getName();
					String pageTemp = BrowserSettings.htmlPath + "temp/" + pageFile.getName();
					File pageTempFile = new File(pageTemp);
					if(pageTempFile.exists() && pageTempFile.isFile())
					{
						// The delete removes the temp copy only if the rename left it in place.
						pageTempFile.renameTo(new File(pageStr));
						pageTempFile.delete();
					}
					QuickAccessManager.addCustomLink(context, pageTitle, (new StringBuilder("file:///")).append(pageStr).toString());
					AppLogger.verbose("NavigationUpdate", (new StringBuilder("getNav:")).append(naviPage).toString());
					BrowserSettings.getInstance().setNavigationPageVersion(svVersion);
					
					// Success is recorded here with no call to notifyListeners.
					NavigationUpdater.saveNavigationFlag("9");
				}
			}
			else			
				NavigationUpdater.saveNavigationFlag("9");
			
			return;

		// Result 201 records success and leaves everything as it is.
		case 201:
			NavigationUpdater.saveNavigationFlag("9");
			return;

		// Any other result records failure under key "9".
		default:
			BrowserSettings.getInstance().saveRequestSuccess("9", false);
			break;
		}
	}
		
	NavigationSingleCallback(Context context1)
	{
		context = context1;
	}

	final Context context;
}
