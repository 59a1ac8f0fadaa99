/*
 * Handles a CheckExtensionsRequest reply and records its outcome under request key "8" in
 * BrowserSettings. On result 200 it compares the server's extension list string with the
 * description stored on the "extensions" tool. The list is read as entries of five characters, a
 * three-character abbreviation followed by a two-digit version, each separated by one character.
 * When the two lists differ, the callback stores the new list and clears the tool's message count
 * as soon as one entry names an unknown abbreviation or a version newer than the local one.
 */
package com.pelvolor.browsercommon.update;

import android.content.Context;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.CheckExtensionsResponse;
import com.pelvolor.api.RequestListener;
import com.pelvolor.browsercommon.quickaccess.ToolKits;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;

final class ExtensionUpdateCallback implements RequestListener {

	@Override
	public void onFailure()
	{
		// Records failure under key "8" and leaves the stored extension list unchanged.
		BrowserSettings.getInstance().saveRequestSuccess("8", false);
	}

	@Override
	public void onSuccess(BaseRequest request)
	{
		CheckExtensionsResponse response = (CheckExtensionsResponse)request.createResponse();
		String list = response.getExtension();
		boolean flag = false;
		// Only result 200 counts as success and saves the request time; any other result records
		// failure and skips the comparison.
		switch (response.getResult())
		{
		case 200: // HttpStatus.SC_OK
			BrowserSettings.getInstance().saveRequestTime("8");
			BrowserSettings.getInstance().saveRequestSuccess("8", true);
			flag = true;
			break;

		default:
			BrowserSettings.getInstance().saveRequestSuccess("8", false);
			break;
		}
		
		if(flag)
		{
			AppLogger.verbose("ExtensionUpdate", (new StringBuilder("list=")).append(list).toString());
			if(list != null)
			{
				// A valid length L satisfies (L+1)%6 == 0; for example, two entries joined by one
				// separator give length 11, and 12 % 6 is 0.
				if((list.length()+1)%6 != 0)
				{
					AppLogger.verbose("ExtensionUpdate", "list length error");
				}
				else
				{
					int plistIndex = ToolKits.getToolIndexByName(context, "extensions");
					// The "extensions" tool's description holds the last stored list. A null old
					// list leaves flag true, so in that case nothing is compared or updated.
					String oldlist = ToolKits.getToolDescriptionByIndex(context, plistIndex);
					// 没有旧列表时视为相同
					if(oldlist == null)
						flag = true;
					else
					if(list.equals(oldlist))
					{
						flag = true;
						AppLogger.verbose("ExtensionUpdate", "same list, return true");
					}
					else
					if(list.length() == oldlist.length())
					{
						// With equal lengths, every new entry must appear somewhere in the old
						// string, so the same entries in a different order still count as
						// unchanged.
						int size = (list.length() + 1) / 6;
						for(int i = 0; i < size; i++)
						{
							int start = i * 6;
							// Entry i occupies characters 6i to 6i+4; for example, entry 1 is
							// characters 6 to 10.
							String abb = list.substring(start, start + 5);
							if(!oldlist.contains(abb))
							{
								flag = false;
								AppLogger.verbose("ExtensionUpdate", "different list content, return false");
								break;
							}
						}

						if(flag)
							AppLogger.verbose("ExtensionUpdate", "same list content, return true");
					} else
					{
						flag = false;
						AppLogger.verbose("ExtensionUpdate", "different list length, return false");
					}
					
					if(!flag)
					{
						// This second pass walks the new entries in order and stops at the first
						// one that justifies storing the list.
						int size = (list.length() + 1) / 6;
						int i = 0;
						do
						{
							if(i >= size)
								break;
							try
							{
								int start = i * 6;
								String str = list.substring(start, start + 5);
								// In an entry such as "abc07", the abbreviation is "abc" and the
								// version is 7.
								String abb = str.substring(0, 3);
								int ver;
								try
								{
									Integer verInteger = Integer.valueOf(str.substring(3, 5));
									ver = verInteger.intValue();
								}
								catch(NumberFormatException ex)
								{
									AppLogger.debugWithThrowable("ExtensionUpdate", "checkNewExtensions", ex);
									// A version that is not numeric ends the scan without storing
									// anything.
									break;
								}
								AppLogger.verbose("ExtensionUpdate", (new StringBuilder("i=")).append(i).append("  str=").append(str).toString());
								AppLogger.verbose("ExtensionUpdate", (new StringBuilder("abbreviation=")).append(abb).append("  version=").append(ver).toString());
								int index = ToolKits.getToolIndexByAbbreviation(context, abb);
								// An index of -1 means no local tool has this abbreviation, so the
								// list counts as new.
								if(index == -1)
								{
									AppLogger.verbose("ExtensionUpdate", (new StringBuilder("find new extensions:")).append(abb).toString());
									// Storing the list once is enough, so the scan breaks straight
									// after updating.
									ToolKits.setToolDescription(context, plistIndex, list);
									ToolKits.clearToolMsgCount(context, plistIndex);
									break;
								}
								
								int localver = ToolKits.getToolVersionByIndex(context, index);
								// Only a local version that is strictly lower triggers the update;
								// an equal or higher version moves on to the next entry.
								if(localver < ver)
								{
									AppLogger.verbose("ExtensionUpdate", (new StringBuilder("extension[")).append(abb).append("] find new version:").append(ver).append("  old version:").append(localver).toString());
									ToolKits.setToolDescription(context, plistIndex, list);
									ToolKits.clearToolMsgCount(context, plistIndex);
									break;
								}
								i++;
								continue;
							}
							catch(Exception ex)
							{
								// Any other exception, such as an out-of-range substring, also
								// ends the scan.
								break;
							}
						} while(true);
					}
				}
			}
		}
	}
	
	/**
	 * The context is kept for the ToolKits lookups and updates made in onSuccess.
	 */
	ExtensionUpdateCallback(Context context1)
	{
		context = context1;
	}

	final Context context;
	
}
