/*
 * A WebView that shows and hides a toolbar supplied by its owner as the page scrolls and is flung,
 * and passes scroll offsets to one optional ScrollListener. onOverScrolled records the last clamp
 * state and offset, which the gesture listener reads to detect a pull past the top. Touch events
 * reach the gesture detector only when the owner calls handleTouchEvent. Focus changes go through
 * an internal listener, which then calls the one set from outside.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;

public final class SlidingWebView extends WebView {

	/**
	 * These are the last values from onOverScrolled and are read by the gesture listener; scrollY
	 * stays -1 until the first overscroll is recorded.
	 */
	boolean clampedY = false;
	int scrollY = -1;

	private static int sdkVersion = Build.VERSION.SDK_INT;
	private GestureDetector gestureDetector;
	private ScrollListener scrollListener;

	Animation slideInAnimation;
	Animation slideOutAnimation;
	private Animation.AnimationListener animationListener = new SlideOutAnimationListener(
			this);
	private GestureDetector.OnGestureListener gestureListener = new SlidingWebViewGestureListener(
			this);

	FrameLayout toolbar;
	OnFocusChangeListener focusListener;

	public SlidingWebView(Context context, FrameLayout toolbar) {
		super(context);
		this.toolbar = toolbar;
		AppLogger.verbose("NSWebView", "NSWebView Constructor");

		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(),
					gestureListener);
		}
		slideInAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_from_top);
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_out_of_top);
		slideOutAnimation.setAnimationListener(animationListener);

		// The listener is installed through super because this class's own
		// setOnFocusChangeListener only stores the outer listener, for the internal one to call.
		super.setOnFocusChangeListener(new SlidingWebViewFocusListener(
				this));
	}

	public final void handleTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
	}

	public final void setScrollListener(ScrollListener sl) {
		scrollListener = sl;
	}

	@Override
	public final void invalidate() {
		super.invalidate();
		// on SDK 7 the scroll position is reported from here instead of onScrollChanged
		if (sdkVersion == 7 && scrollListener != null) {
			scrollListener.onScrollChanged(getScrollY(), 0);
		}
	}

	@Override
	protected final void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		AppLogger.debugLog("lax", "clampedY = " + clampedY + ",  scrollY = "
				+ scrollY);
		this.clampedY = clampedY;
		this.scrollY = scrollY;
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt) {

		try {
			AppLogger.debugLog("lax", "oldY = " + oldt + ", mScrollY = "
					+ t);
			// The toolbar is hidden only on a downward scroll that starts more than 20 px down.
			// For example, going from oldt 30 to t 40 hides it, but going from 10 to 40 does not.
			if (oldt > 20 && t > oldt) {
				toolbar.setVisibility(View.INVISIBLE);
			}

			super.onScrollChanged(l, t, oldl, oldt);
		} catch (NullPointerException e) {
			AppLogger.debugWithThrowable("NSWebView", "onScrollChanged", e);
		}

		if (sdkVersion != 7 && scrollListener != null) {
			scrollListener.onScrollChanged(t, oldt);
		}
	}

	@Override
	public final void setOnFocusChangeListener(OnFocusChangeListener l) {
		focusListener = l;
	}

}
