/*
 * Mutable holder for one search engine's title, URL prefix and icon file name, filled either by
 * the XML parser or by the three-argument constructor.
 */
package com.pelvolor.browsercommon.search;

public final class SearchEngine 
{
	public String title;
	public String prefix;
	public String iconName;
	
	public SearchEngine()
	{
	}
	public SearchEngine(String title, String prefix, String iconName) 
	{
		this.title = title;
		this.prefix = prefix;
		this.iconName = iconName;
		
	}
	
	@Override
	public String toString()
	{
		// Renders as, e.g., [title = Google prefix = ... iconName = google.png].
		StringBuilder strb = new StringBuilder();
		strb.append("[title = ").append(title)
			.append(" prefix = ").append(prefix)
			.append(" iconName = ").append(iconName)
			.append("]");
		return strb.toString();
	}
}
