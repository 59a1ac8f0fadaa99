/*
 * Manages the search engine list and the url bar's engine chooser. init parses the engine
 * descriptor in assets, falling back to one hard-coded Google entry, saves it as a versioned XML
 * file and copies each icon into a searchengines folder under the app's files directory.
 * writeEnginesXml writes a new list to a private versioned file, deletes the previous version's
 * files and replaces the static engines list with a copy. loadIcon, getCurrentTitle and
 * setupSuggestions index into that static list with the selection kept in BrowserSettings, and
 * each popup item's listener writes a new selection back.
 */
package com.pelvolor.browsercommon.search;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;
import android.widget.ImageButton;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DensityUtil;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class SearchEngines
{
	/**
	 * Raw list of SearchEngine objects that every lookup reads by index; it must be non-null and
	 * contain the selected index before any icon or title is fetched.
	 */
	public static List engines;
	private Context context = BrowserApp.application.getApplicationContext();
	/**
	 * The popup built by setupSuggestions; it is null until then, which isSuggestionsShowing
	 * treats as not showing.
	 */
	QuickActionSlider suggestions;
	
	private static Drawable loadIcon(int index) 
	{
		InputStream is = null;
		Drawable d = null;
		try 
		{
			//判断是否有新版本的搜索引擎
			if(BrowserSettings.getInstance().getSearchEngineLocalVersion() < BrowserSettings.getInstance().getSearchEngineVersion())
			{
				is = BrowserApp.application.getApplicationContext().getResources().getAssets().open("searchengines/"+ ((SearchEngine) engines.get(index)).iconName.trim());
			}
			else
			{
				is = BrowserApp.application.getApplicationContext().openFileInput(((SearchEngine) engines.get(index)).iconName.trim());
			}
			// A failed open leaves d null, and setButtonIcon then falls back to the default search
			// drawable.
			d = Drawable.createFromStream(is, ((SearchEngine) engines.get(index)).iconName.trim());
		} 
		catch (IOException e) 
		{
			AppLogger.debugWithThrowable("NSSearchEngine", "getDrawableByIndex", e);
		}
		finally
		{
			if(is != null)
			{
				try 
				{
					is.close();
				} catch (IOException e) 
				{
					AppLogger.debugWithThrowable("NSSearchEngine", "close", e);
				}
			}
		}
		return d;
	}
	
	/**
	 * Builds SearchEngine objects from a flat pull parse: a title tag starts a new engine, prefix
	 * and icon tags fill the most recent one, and an engine end tag appends it, so each engine
	 * element must list its title first. On any exception the list built so far is returned, or
	 * null if the asset could not be opened.
	 */
	private static List parseEngines(String xml)
	{
		XmlPullParser xmlPullParser = null;
		SearchEngine engine = null;
		List<SearchEngine> engineList = null;
		InputStream sb = null;
		try 
		{
			xmlPullParser = Xml.newPullParser();
			sb = BrowserApp.application.getApplicationContext().getResources().getAssets().open(xml);
			
			xmlPullParser.setInput(sb, "utf-8");
			
			int envenType = xmlPullParser.getEventType();
			while(envenType != XmlPullParser.END_DOCUMENT)
			{
				switch(envenType)
				{
				case XmlPullParser.START_DOCUMENT:
					engineList = new ArrayList<SearchEngine>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equals("title"))
					{
						engine = new SearchEngine();
						// nextText consumes the text and stops on the closing tag, so the title
						// end tag is stepped over and never reaches the END_TAG branch.
						engine.title = xmlPullParser.nextText();
					}
					else if(xmlPullParser.getName().equals("prefix"))
					{
						engine.prefix = xmlPullParser.nextText();
					}
					else if(xmlPullParser.getName().equals("icon"))
					{
						engine.iconName = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if(xmlPullParser.getName().equals("engine"))
					{
						engineList.add(engine);
					}
					break;
				}
				envenType = xmlPullParser.next();
			}
		}
		catch (Exception e) 
		{
			AppLogger.error("NSSearchEngine", "error " + e.getMessage());
		}
		finally
		{
			if(sb != null)
			{
				try 
				{
					sb.close();
				} 
				catch (IOException e) 
				{
				}
			}
		}
		
		return engineList;
	}
	
	public static void init(Context context)
	{
		// Does nothing when the context or its asset manager is null.
		if(context == null)
		{
			return;
		}
		AssetManager assetsmgr = context.getAssets();
		
		if(assetsmgr == null)
		{
			return;
		}
		
		// This local list shadows the static field, so init leaves SearchEngines.engines
		// unchanged.
		List<SearchEngine> engines;
		InputStream is = null;
		
		// parse the engines descriptor file into a list
		engines = parseEngines("searchengines/engines.xml");
		if(engines == null || engines.size() == 0)
		{
			AppLogger.error("NSSearchEngine", "SearchEngine init error, use default engine with hard code");
			engines = new ArrayList<SearchEngine>();
			engines.add(new SearchEngine("Google", "http://www.google.com/m?q=%s", "google.png"));
		}	
		
		// Saved under the version that settings currently hold.
		saveEnginesFile(engines);
		
		String enginesDir = getEnginesDirectory();
		Iterator iter = engines.iterator();
		while(iter.hasNext())
		{
			SearchEngine engine = (SearchEngine) iter.next();
			// getEnginesDirectory ends with a slash, so the icon name is appended directly, giving
			// e.g. files/searchengines/google.png.
			File file = new File(enginesDir + engine.iconName.trim());
			FileOutputStream fos = null;
			try 
			{
				is = assetsmgr.open("searchengines/" + engine.iconName.trim());
				fos = new FileOutputStream(file);
				// Write the file
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at the end of the stream, which ends the loop; each pass copies
				// at most 1024 bytes.
				while ((len = is.read(buf)) > 0) 
				{
					fos.write(buf, 0, len);
				}
				fos.flush();
				fos.close();
				is.close();
								
			} 
			catch (Exception ex) 
			{
				// A failure on one icon closes its streams and moves on to the next engine, with
				// nothing logged.
				try { if (fos != null) fos.close(); } catch (IOException e) { }
				try { if (is != null) is.close(); } catch (IOException e) { }
			}
		}
	}
	public static void setSearchIcon(ImageButton button, boolean hasFocus)
    {
		// A focused url bar always shows the fixed search drawable; otherwise it shows the
		// selected engine's icon.
		if (hasFocus) 
		{
			button.setImageResource(R.drawable.urlbar_ic_search);
		} 
		else 
		{
			setButtonIcon(button, loadIcon(BrowserSettings.getInstance().getSearchEngine()));
		}
    }
	
	/**
	 * 写搜索引擎的XML文件
	 * @param engines
	 * @param version
	 */
	public static void writeEnginesXml(List engines, int version)
	{
		// An empty list gets the default Google entry added to the caller's own list before it is
		// written.
		if(engines.size() <= 0)
		{
			engines.add(new SearchEngine("Google", "http://www.google.com/m?q=%s", "google.png"));
		}
		
		FileOutputStream out = null;
		// XmlSerializer satisfies the XmlSerializer interface, onto which we
		// can write our XML
		XmlSerializer serializer = Xml.newSerializer();
		try
		{
			StringBuilder strBuilder = new StringBuilder();
			// Example: version 3 gives engines_3.xml in the app's private files root.
			strBuilder.append("engines_").append(version).append(".xml");
			out = BrowserApp.application.getApplicationContext().openFileOutput(strBuilder.toString(), Context.MODE_PRIVATE);
			serializer.setOutput(out, "utf-8");
			serializer.startDocument("utf-8", Boolean.valueOf(true));
			serializer.startTag(null, "engines");
			for(Iterator iter = engines.iterator(); iter.hasNext();)
			{
				SearchEngine engine = (SearchEngine)iter.next();
				serializer.startTag(null, "engine");
				serializer.startTag(null, "title");
				serializer.text(engine.title);
				serializer.endTag(null, "title");
				serializer.startTag(null, "prefix");
				serializer.text(engine.prefix);
				serializer.endTag(null, "prefix");
				serializer.startTag(null, "icon");
				serializer.text(engine.iconName);
				serializer.endTag(null, "icon");
				serializer.endTag(null, "engine");
			}
			serializer.endTag(null, "engines");
			serializer.endDocument();
			// Must run before engines and the local version are replaced, because
			// deleteEngineFiles removes the icons of the current list and the XML file of the
			// current local version.
			deleteEngineFiles();
			// The cast requires engines to be an ArrayList; the clone keeps later changes to the
			// caller's list out of the shared field.
			SearchEngines.engines = (List)((ArrayList)engines).clone();
			BrowserSettings.getInstance().setSearchEngineVersion(version);
			// With both versions equal, loadIcon afterwards reads icons from private files rather
			// than from assets.
			BrowserSettings.getInstance().setSearchEngineLocalVersion(version);
			// The selection resets to the first engine, since an old index may not fit the new
			// list.
			BrowserSettings.getInstance().setSearchEngine(0);
		}
		catch(IllegalArgumentException e)
		{
			// Any failure skips the list and settings updates above, and the stream is still
			// closed in finally.
			AppLogger.debugWithThrowable("NSSearchEngine", "writeEngineInfo2Xml ", e);
		}
		catch(IllegalStateException e)
		{
			AppLogger.debugWithThrowable("NSSearchEngine", "writeEngineInfo2Xml ", e);
		}
		catch(IOException e)
		{
			AppLogger.debugWithThrowable("NSSearchEngine", "writeEngineInfo2Xml ", e);
		}
		finally
		{
			if(out != null)
			{
				try 
				{
					out.close();
				}
				catch (IOException e1) 
				{
					AppLogger.debugWithThrowable("NSSearchEngine", "close failed ", e1);
				}
			}
		}
	}
	
	/**
	 * Writes the list as engines/engine/title-prefix-icon XML into the searchengines folder, named
	 * by the version currently in settings. It returns true only when the document was fully
	 * written, and the stream is closed in every case.
	 */
	private static boolean saveEnginesFile(List engines)
	{
		FileOutputStream out = null;
		try
		{
			try
			{
				
				StringBuilder strb = new StringBuilder();
				strb.append(getEnginesDirectory()).append("engines_").append(BrowserSettings.getInstance().getSearchEngineVersion()).append(".xml");
				out = new FileOutputStream(new File(strb.toString()));
				
				// XmlSerializer satisfies the XmlSerializer interface, onto which we
				// can write our XML
				XmlSerializer serializer = Xml.newSerializer();
				
				serializer.setOutput(out, "utf-8");
				serializer.startDocument("utf-8", Boolean.valueOf(true));
				serializer.startTag(null, "engines");
				for(Iterator iter = engines.iterator(); iter.hasNext();)
				{
					SearchEngine engine = (SearchEngine)iter.next();
					serializer.startTag(null, "engine");
					serializer.startTag(null, "title");
					serializer.text(engine.title);
					serializer.endTag(null, "title");
					serializer.startTag(null, "prefix");
					serializer.text(engine.prefix);
					serializer.endTag(null, "prefix");
					serializer.startTag(null, "icon");
					serializer.text(engine.iconName);
					serializer.endTag(null, "icon");
					serializer.endTag(null, "engine");
				}
				serializer.endTag(null, "engines");
				serializer.endDocument();
				return true;
				
			}
			catch(IllegalArgumentException e)
			{
				AppLogger.error("NSSearchEngine", "writeEngineInfo2Xml message " + e.getMessage());
			}
			catch(IllegalStateException e)
			{
				AppLogger.error("NSSearchEngine", "writeEngineInfo2Xml message " + e.getMessage());
			}
			catch (IOException e) 
			{
				AppLogger.error("NSSearchEngine", "writeEngineInfo2Xml message " + e.getMessage());
			}
			catch (Exception e) 
			{
				AppLogger.error("NSSearchEngine", "writeEngineInfo2Xml message " + e.getMessage());
			}
		}
		finally
		{
			if(out != null)
			{
				try 
				{
					out.close();
				}
				catch (IOException e1) 
				{
					e1.printStackTrace();
				}
			}

		}
		return false;
	}

	public static Drawable getCurrentIcon() 
	{
		return loadIcon(BrowserSettings.getInstance().getSearchEngine());
	}
	
	static void setButtonIcon(ImageButton button, Drawable d) 
	{
		if (d == null) 
		{
			button.setImageResource(R.drawable.urlbar_ic_search);

		} 
		else 
		{
			BrowserApp.application.getApplicationContext();
			// Icons are scaled to a 21.5 dp square without filtering, and d must be a
			// BitmapDrawable, as Drawable.createFromStream yields for a plain bitmap file.
			int width = DensityUtil.dpToPx(21.5f);
			int height = DensityUtil.dpToPx(21.5f);
			button.setImageBitmap(Bitmap.createScaledBitmap(
					((BitmapDrawable) d).getBitmap(), width, height, false));
		}
	}

	public static String getCurrentTitle() 
	{
		// Throws if the stored index falls outside the static list.
		return ((SearchEngine) engines.get(BrowserSettings.getInstance().getSearchEngine())).title;
	}
	
	private boolean isSuggestionsShowing()
	{
		return (suggestions == null) ? false : suggestions.isShowing();
	}
	
	/**
	 * 删除图标和当前版本的XML文件
	 */
	private static void deleteEngineFiles()
	{
		int nLocalVersion = BrowserSettings.getInstance().getSearchEngineLocalVersion();
		
		// Nothing is deleted while the local version is negative.
		if(nLocalVersion >= 0)
		{
			Iterator tmpIter = engines.iterator();
			while(tmpIter.hasNext())
			{
				SearchEngine tmpEngine = (SearchEngine) tmpIter.next();
				// Looks in the private files root, the same place that loadIcon's openFileInput
				// reads from.
				File serachFile = BrowserApp.application.getApplicationContext().getFileStreamPath(tmpEngine.iconName);
				if(serachFile != null && serachFile.exists())
				{
					serachFile.delete();
				}
			}
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("engines_").append(BrowserSettings.getInstance().getSearchEngineLocalVersion()).append(".xml");
			File file = BrowserApp.application.getApplicationContext().getFileStreamPath(strBuilder.toString());
			if(file != null && file.exists())
			{
				file.delete();
			}
		}//end if(nLocalVersion >= 0)
	}
	
	private static String getEnginesDirectory() 
	{
		StringBuilder enginesDirectory = new StringBuilder();
		// The trailing slash lets callers append a file name directly, and the folder is created
		// on first use.
		enginesDirectory.append(BrowserApp.application.getFilesDir()).append("/searchengines/");
		File file = new File(enginesDirectory.toString());
		if (!file.exists()) 
		{
			file.mkdirs();
		}
		return enginesDirectory.toString();
	}
	
	public final void hideSuggestions()
	{
		if(isSuggestionsShowing())
		{
			suggestions.dismiss();
		}
	}
	
	public final void setupSuggestions(ImageButton button) 
	{
		// Each call builds a fresh popup, replacing any earlier one held in suggestions.
		suggestions = new QuickActionSlider(context, true);
		suggestions.applySecurityStyle();
		for (int i = 0; i < engines.size(); i++) 
		{
			Drawable icon = loadIcon(i);
			// Each listener carries its position i, which becomes the saved engine index when that
			// item is clicked.
			suggestions.addItem(icon, ((SearchEngine) engines.get(i)).title, new EngineClickListener(this, button, icon, i), true);
		}
		

		if(!isSuggestionsShowing())
		{
			suggestions.show(button);
		}
		
	}
}
