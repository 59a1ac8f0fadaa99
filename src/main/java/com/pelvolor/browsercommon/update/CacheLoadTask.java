/*
 * Runs UpdateApk.loadCache on the shared UpdateApk.instance on the AsyncTask background thread and
 * returns null.
 */
package com.pelvolor.browsercommon.update;

import android.os.AsyncTask;

final class CacheLoadTask extends AsyncTask
{

	CacheLoadTask()
	{
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		UpdateApk.loadCache(UpdateApk.instance);
		return null;
	}
}
