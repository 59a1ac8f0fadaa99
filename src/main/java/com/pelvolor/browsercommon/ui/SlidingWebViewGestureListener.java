/*
 * Turns vertical flings on the web view into toolbar slide-in and slide-out animations, using the
 * overscroll state that SlidingWebView records. Returning true consumes every fling.
 */
package com.pelvolor.browsercommon.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;

final class SlidingWebViewGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	final SlidingWebView web;

	SlidingWebViewGestureListener(SlidingWebView web) {
		this.web = web;
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {

		// only mostly vertical flings move the toolbar
		final float run = e2.getX() - e1.getX();
		final float rise = e2.getY() - e1.getY();
		AppLogger.debugLog("lax", "onFling:" + web.getScrollY());
		// For example, run 10 with rise 50 passes, while run 60 with rise 50 fails, and so does a
		// rise of exactly 2 or -2.
		if (Math.abs(run) < Math.abs(rise) && (rise > 2 || rise < -2)) {
			// A downward finger move (rise above 0) can only reveal a hidden toolbar, and an
			// upward move can only hide a shown one.
			if (rise > 0 && !web.toolbar.isShown()) {
				AppLogger.debugLog("lax", "motion down gesture");
				if (web.clampedY && web.scrollY == 0) {
					// overscrolled at the top
					web.toolbar.setVisibility(View.VISIBLE);
					// clearAnimation stops any slide still running, so the new slide starts from
					// its beginning.
					web.toolbar.clearAnimation();
					web.toolbar.startAnimation(web.slideInAnimation);

				} else if (web.getScrollY() == 0
						&& velocityY >= 400.0F) {
					// at the top of the page with a fast enough fling
					web.toolbar.setVisibility(View.VISIBLE);
					web.toolbar.clearAnimation();
					web.toolbar.startAnimation(web.slideInAnimation);
				}
			} else if (rise <= 0 && web.toolbar.isShown()) {
				AppLogger.debugLog("lax", "motion up gesture");
				if (web.clampedY && web.scrollY == 0) {
					// overscrolled at the top
					web.toolbar.clearAnimation();
					web.toolbar.startAnimation(web.slideOutAnimation);

				} else if (velocityY <= -200.0F) {
					// fast enough upward fling
					web.toolbar.clearAnimation();
					web.toolbar.startAnimation(web.slideOutAnimation);

				}
			}
		}
		return true;
	}
}
