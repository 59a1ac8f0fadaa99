/*
 * On API level 7, when the web view has exactly two children, this zeroes the top and bottom
 * padding of the first child, or of the second child if the first is a FrameLayout. It then always
 * passes the event on to the listener stored on the web view, if there is one.
 */
package com.pelvolor.browsercommon.ui;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

final class SlidingWebViewFocusListener implements View.OnFocusChangeListener {

	final SlidingWebView web;

	SlidingWebViewFocusListener(SlidingWebView web) {
		this.web = web;
	}

	@Override
	public final void onFocusChange(View view, boolean viewHasFocus) {
		if (Build.VERSION.SDK_INT == 7
				&& view instanceof SlidingWebView) {
			SlidingWebView vg = (SlidingWebView) view;
			if (vg.getChildCount() == 2) {
				View v = vg.getChildAt(0);
				if (v instanceof FrameLayout) {
					v = vg.getChildAt(1);
				}
				v.setPadding(v.getPaddingLeft(), 0, v.getPaddingRight(),
						0);
			}
		}
		if (web.focusListener != null) {
			web.focusListener.onFocusChange(view, viewHasFocus);
		}
	}

}
