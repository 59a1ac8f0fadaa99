/*
 * Receives the events and activity lifecycle calls that AppLogger forwards in release builds.
 */
package com.pelvolor.browsercommon.util;

import android.content.Context;

public interface LogDelegate {
	public void log(String eventName, String data);

	public void onExit(Context context);

	public void onStart(Context context);

	public void onPause(Context context);

	public void onResume(Context context);
}
