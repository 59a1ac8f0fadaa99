package com.pelvolor.browsercommon;

import android.os.Bundle;
import android.util.Log;

/**
 * Delayed step on the guide screen: either hands over to the ad or restores state.
 */
final class GuideDelayedTask implements Runnable {
    final GuideActivity activity;

    GuideDelayedTask(GuideActivity guideactivity)
    {
        super();
        this.activity = guideactivity;
    }

    @Override
	public final void run()
    {
        // The ad check and b() run under lock; the state restore runs after the lock is
        // released.
        synchronized(activity.lock)
        {
            // Only when adView exists and a() is true does b() run, and then the restore is skipped.
            if(activity.adView != null && activity.adView.a())
            {
                Log.i("GuideActivity", "---postDelayed 11 --");
                activity.adView.b();
            	return;
            }
        }
        Log.i("GuideActivity", "---postDelayed 22--");
        ((BrowserApp)activity.getApplicationContext()).restoreState(activity, new Bundle());
    }
}
