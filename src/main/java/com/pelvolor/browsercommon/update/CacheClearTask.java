/*
 * Runs UpdateApk.clearCache on the shared UpdateApk.instance on the AsyncTask background thread
 * and returns null.
 */
package com.pelvolor.browsercommon.update;

import android.os.AsyncTask;

final class CacheClearTask extends AsyncTask
{

	CacheClearTask()
	{
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		UpdateApk.clearCache(UpdateApk.instance);
		return null;
	}
}
