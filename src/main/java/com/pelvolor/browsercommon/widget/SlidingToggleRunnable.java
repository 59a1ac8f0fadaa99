/*
 * Runnable that scrolls the SlidingToggle to whatever checked state it holds when run.
 */
package com.pelvolor.browsercommon.widget;

final class SlidingToggleRunnable implements Runnable
{

    final SlidingToggle slidingToggle;

    SlidingToggleRunnable(SlidingToggle slidingToggle)
    {
        this.slidingToggle = slidingToggle;
    }

    public final void run()
    {
        slidingToggle.scrollToState(slidingToggle.checked);
    }
}
