/*
 * Decides web storage quotas against a ceiling computed once from disk statistics. The constructor
 * fixes maxQuota and seeds currentQuota from it and the database size. requestQuotaIncrease grows
 * currentQuota, while adjustQuota answers without changing it. Both give their answer through the
 * QuotaUpdater callback.
 */
package com.pelvolor.browsercommon.settings;

import android.webkit.WebStorage;

public final class QuotaPolicy
{
	private long currentQuota;
	private final long maxQuota; 
	private StorageStats storage;
	
	public QuotaPolicy(StorageStats stats, FileSizeProvider dbSize)
    {
		this.storage = stats;	
		// maxQuota must exist before currentQuota is derived from it; for example, a 512 MB
		// ceiling starts the quota at 128 MB unless the database is already larger.
		maxQuota = calculateMaxQuota(); 
		currentQuota = Math.max(maxQuota / 4, dbSize.getSize());
    }
	
	private long calculateMaxQuota()
	{
		final long MB = 1024 * 1024;
		final long availableSpace = storage.getAvailableBytes();
		final long totalSpace = storage.getTotalBytes();

		// No quota when the storage figures are inconsistent.
		if (totalSpace <= 0 || availableSpace <= 0 ||
				availableSpace > totalSpace)
		{
			return 0;
		}

		long maxQuota = 0;

		// Total space divided by a power of two that grows with its size in MB,
		// but at most half of the available space.
		maxQuota = (long) Math.min(
				Math.floor(totalSpace / (2 << (int) (Math.floor(Math.log10(totalSpace / MB))))),
				Math.floor(availableSpace / 2));
		// round up to multiple of MB
		if (maxQuota >= MB)
		{
			// For example, 1.5 MB rounds up to 2 MB, while anything under 1 MB becomes 0.
			maxQuota = (maxQuota / MB + (maxQuota % MB == 0 ? 0 : 1)) * MB;
		}
		else
		{
			maxQuota = 0;
		}

		return maxQuota;
	}
	
	public final long getQuota()
    {
		return currentQuota;
    }
	
	/**
	* 调整Quota配额
	*/
	public final void adjustQuota(long quota,long spaceNeeded,long currentSize,WebStorage.QuotaUpdater quotaUpdater) {
        // The room left under the ceiling after stored data and the quota already granted; with
        // none left, the requested quota is passed back unchanged.
        long available = this.maxQuota - currentSize - this.currentQuota;
        if (available <= 0) {
        	quotaUpdater.updateQuota(quota);
            return;
        }
        long newQuota;
        if (quota == 0) {
            newQuota = available < spaceNeeded ? 0 : spaceNeeded;
        } else {
        	// Example: maxQuota 512 MB, currentSize 10 MB and currentQuota 128 MB leave 374 MB, so
        	// a 5 MB quota becomes 6 MB.
        	newQuota = quota + Math.min(1024 * 1024, available);
        }
        quotaUpdater.updateQuota(newQuota);
    }
	
	/**
     * 增加Quota 配额逻辑
     */
    public final void requestQuotaIncrease(long spaceNeeded
                                   , long currentSize
                                   , WebStorage.QuotaUpdater quotaUpdater) {
        long spaceLeft = this.maxQuota - currentSize;
        long availableSpace = spaceLeft - this.currentQuota;
        long bufferSpace = 1024 * 512;
        // The request must fit with a 512 KB margin; with 374 MB free, a 1 MB request raises
        // currentQuota by 1.5 MB, and a refusal answers 0.
        if (availableSpace < (spaceNeeded + bufferSpace)) {
            quotaUpdater.updateQuota(0);
            return;
        }
        long newQuota = this.currentQuota + spaceNeeded + bufferSpace;
        this.currentQuota = newQuota;
        quotaUpdater.updateQuota(newQuota);
    }
}
