/*
 * Times nested code sections. Each start pushes the current time onto a shared list, and each end
 * pops the most recent one and logs the elapsed milliseconds, so pairs must close in reverse order
 * of opening. Everything is skipped when enabled is false.
 */
package com.pelvolor.browsercommon.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Profiler {
	public static boolean enabled = true;
	private static long startTime;
	private static long endTime;
	private static List timestamps;

	static {
		timestamps = new ArrayList();
	}

	public static void startProfile(String target) {
		if (!enabled) {
			return;
		}
		startTime = System.currentTimeMillis();
		Log.d("Profile", target + ":" + startTime);
		timestamps.add(startTime);
	}

	public static void endProfile(String target) {
		if (!enabled) {
			return;
		}
		// An end without a matching start logs nothing.
		if (!timestamps.isEmpty()) {
			endTime = System.currentTimeMillis();
			StringBuilder builder = new StringBuilder();
			builder.append(target).append(":");
			builder.append(endTime).append("   ");
			// For example, a start at 1000 and an end at 1250 logs Total:250.
			builder.append("Total:")
					.append(endTime
							- ((Long) timestamps.get(timestamps.size() - 1))
									.longValue());
			Log.d("Profile", builder.toString());
			timestamps.remove(timestamps.size() - 1);
		}
		startTime = -1;
		endTime = -1;
	}
}
