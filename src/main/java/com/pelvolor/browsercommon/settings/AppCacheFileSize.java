/*
 * Reports the current size in bytes of ApplicationCache.db inside the directory passed to the
 * constructor.
 */
package com.pelvolor.browsercommon.settings;

import java.io.File;

public final class AppCacheFileSize implements FileSizeProvider
{
	private String path;
	
	public AppCacheFileSize(String databaseDirectory)
	{
		path = databaseDirectory;	
	}
	
	@Override
	public final long getSize()
	{
		// File.length gives 0 when the file is absent, so a missing cache counts as empty.
		File file = new File(path + File.separator + "ApplicationCache.db");
		return file.length();
	}
}
