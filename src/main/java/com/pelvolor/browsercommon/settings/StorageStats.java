/*
 * Available and total bytes of a volume, read by QuotaPolicy's ceiling calculation.
 */
package com.pelvolor.browsercommon.settings;

public interface StorageStats 
{
	long getAvailableBytes();
	long getTotalBytes();
}
