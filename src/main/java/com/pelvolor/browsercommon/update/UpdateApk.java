package com.pelvolor.browsercommon.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.CheckUpdateApkRequest;
import com.pelvolor.api.CheckUpdateApkResponse;
import com.pelvolor.api.RequestListener;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DownloadUtil;

import java.io.File;

/**
 * Asks the server for a newer version, offers it in a dialog, and on consent fetches the APK into
 * a cache file and hands it to the installer. One check runs at a time (checking).
 */
public final class UpdateApk implements RequestListener, Runnable, DialogInterface.OnClickListener {

	public static void checkUpdate(BrowserActivity activity)
	{
		if (instance == null)
			instance = new UpdateApk();
		if (instance.checking)
			return;
		instance.checking = true;
		instance.activity = activity;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		CheckUpdateApkRequest request = new CheckUpdateApkRequest(activity.getApplicationContext(),
				Build.VERSION.SDK_INT, dm.widthPixels + "x" + dm.heightPixels);
		request.setListener(instance);
		request.send();
	}

	/**
	 * Downloads the offered APK into the cache file and opens it with the installer.
	 */
	static void loadCache(UpdateApk apk)
	{
		File file = cacheFile(apk.activity);
		if (DownloadUtil.downloadToFile(apk.url, file.getPath()))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				apk.activity.startActivity(intent);
			}
			catch (Exception e)
			{
				AppLogger.debugWithThrowable("UpdateApk", "install", e);
			}
		}
	}

	/**
	 * Deletes an APK left in the cache by an earlier update.
	 */
	static void clearCache(UpdateApk apk)
	{
		cacheFile(apk.activity).delete();
	}

	private static File cacheFile(Context context)
	{
		File dir = context.getExternalCacheDir();
		return new File(dir != null ? dir : context.getCacheDir(), "update.apk");
	}

	@Override
	public void onSuccess(BaseRequest request)
	{
		CheckUpdateApkResponse response = (CheckUpdateApkResponse) request.createResponse();
		// The server compares the vercode sent in the request head and answers 200 only with a newer
		// version; 201 means this one is current.
		if (response.getResult() == 200 && response.parseResponse())
		{
			versionName = response.getVersionName();
			url = response.getUrl();
			updateInfo = response.getUpdateInfo();
			activity.runOnUiThread(this);
		}
		else
		{
			checking = false;
			new CacheClearTask().execute();
		}
	}

	@Override
	public void onFailure()
	{
		checking = false;
	}

	/**
	 * Shows the offer; runs on the UI thread.
	 */
	@Override
	public void run()
	{
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.app_name) + " " + versionName)
				.setMessage(updateInfo)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, new ClickListener(this))
				.setOnCancelListener(new CancelListener(this))
				.show();
	}

	/**
	 * The positive button: fetch and install.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		checking = false;
		new CacheLoadTask().execute();
	}

	private UpdateApk()
	{
	}

	static UpdateApk instance;
	boolean checking;
	private BrowserActivity activity;
	private String versionName;
	private String url;
	private String updateInfo;
}
