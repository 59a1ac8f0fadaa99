/*
 * Reports free and total bytes of the filesystem holding the given directory, using one StatFs
 * object created in the constructor.
 */
package com.pelvolor.browsercommon.settings;

import android.os.StatFs;

public final class StatFsStorageStats implements StorageStats
{
	private StatFs statFs;
	
	public StatFsStorageStats(String databaseDirectory)
	{
		statFs = new StatFs(databaseDirectory);
	}
	
	@Override
	public final long getAvailableBytes()
	{
		// The block counts are held in long before multiplying, so the byte product does not
		// overflow int on large volumes.
		long availableBlocks = statFs.getAvailableBlocks();
		long blockSize = statFs.getBlockSize();
		
		return availableBlocks * blockSize;
	}

	@Override
	public final long getTotalBytes()
	{

		long totalBlocks = statFs.getBlockCount();
		long blockSize = statFs.getBlockSize();
		
		return totalBlocks * blockSize;
	}
}
