/*
 * Runs work off the main thread. One HandlerThread is started at class load, and every post method
 * queues onto its looper, so posted runnables run one at a time in order. startThread and
 * postLongDelayed instead run work on a fresh low-priority thread, the latter after three seconds.
 */
package com.pelvolor.browsercommon.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class HandlerUtil {
	private static Handler handler;
	private static HandlerThread thread;

	static {
		thread = new HandlerThread("NSHandler");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static void post(final Runnable run) {
		HandlerUtil.postDelayed(run, 0, false);
	}

	public static void postDelayed(final Runnable run, final long delay,
			final boolean remove) {
		if (remove) {
			// Pending posts of this same Runnable instance are dropped first, so repeated
			// removeAndPost calls leave one queued copy.
			handler.removeCallbacks(run);
		}
		handler.postDelayed(run, delay);
	}

	public static void removeAndPost(final Runnable run) {
		HandlerUtil.postDelayed(run, 0, true);
	}

	public static void postDelayedShort(final Runnable run) {
		HandlerUtil.postDelayed(run, 2000, false);
	}

	public static void startThread(final Runnable run) {
		new PriorityThread(run).start();
	}

	public static void postLongDelayed(final Runnable run) {
		// The wrapper only starts a thread, so the work itself never occupies the shared handler
		// thread.
		HandlerUtil.postDelayed(new ThreadLaunchRunnable(run), 3000, false);
	}
}
