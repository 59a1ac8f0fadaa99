/*
 * Declares the operations a download worker exposes: progress and byte counts, cancellation and
 * stopping, thread attachment, intent handling, notifications, and an install check that may
 * throw.
 */
package com.pelvolor.browsercommon.download;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;

interface DownloadController 
{
	void setProgress(int progress);

	boolean isInstalled(int id, String version) throws PackageManager.NameNotFoundException;

	void showNotification(int id, Notification notification);

	void handleIntent(Intent intent);

	void attachThread(Thread thread);

	Long getTotal();

	Integer getProgress();

	long getBytes();
	
	boolean isCancelled();

	void stop();
}
