/*
 * A thread named from its creation time that drops to background priority before running its
 * runnable.
 */
package com.pelvolor.browsercommon.util;

import android.os.Process;

final class PriorityThread extends Thread
{
	public PriorityThread(Runnable runnable)
	{
		super(runnable, "#NSThread" + System.currentTimeMillis());
	}

	@Override
	public void run()
	{
		// Priority is set inside run, so it applies to the new thread rather than the one that
		// started it.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		super.run();
	}
}
