/*
 * Posted task that moves the SlidingToggle to its current checked state when it runs.
 */
package com.pelvolor.browsercommon.widget;

final class SlidingToggleDelayRunnable implements Runnable
{

    final SlidingToggle slidingToggle;

    SlidingToggleDelayRunnable(SlidingToggle slidingToggle)
    {
        this.slidingToggle = slidingToggle;
    }

    public final void run()
    {
        slidingToggle.scrollToState(slidingToggle.checked);
    }

}
