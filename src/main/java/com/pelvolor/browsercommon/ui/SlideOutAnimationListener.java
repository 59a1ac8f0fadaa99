/*
 * Hides the web view's toolbar once the slide-out animation ends, so the toolbar stays hidden
 * after the animation stops drawing it. Start and repeat events are ignored.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;
import android.view.animation.Animation;

final class SlideOutAnimationListener implements
		Animation.AnimationListener {

	final SlidingWebView web;

	SlideOutAnimationListener(SlidingWebView web) {
		this.web = web;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		web.toolbar.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
