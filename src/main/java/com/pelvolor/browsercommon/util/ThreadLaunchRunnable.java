/*
 * Running it starts the wrapped runnable on a new background-priority PriorityThread instead of
 * running it inline.
 */
package com.pelvolor.browsercommon.util;

final class ThreadLaunchRunnable implements Runnable 
{
	final Runnable target;

	ThreadLaunchRunnable(Runnable runnable) 
	{
		this.target = runnable;
	}

	@Override
	public final void run() 
	{
		new PriorityThread(this.target).start();
	}
}
