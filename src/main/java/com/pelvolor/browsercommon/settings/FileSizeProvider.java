/*
 * Supplies a size in bytes; QuotaPolicy reads it once, in its constructor.
 */
package com.pelvolor.browsercommon.settings;

public interface FileSizeProvider 
{
	long getSize();
}
