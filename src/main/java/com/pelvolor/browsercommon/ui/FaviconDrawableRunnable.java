/*
 * Puts a given drawable on the url bar's indicator and makes its frame clickable, but only while
 * the url bar's mode is 2; in any other mode it does nothing.
 */
package com.pelvolor.browsercommon.ui;

import android.graphics.drawable.BitmapDrawable;

final class FaviconDrawableRunnable implements Runnable {

	final UrlBar urlBar;
	final BitmapDrawable drawable;

	FaviconDrawableRunnable(UrlBar urlBar, BitmapDrawable drawable) {
		this.urlBar = urlBar;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		if (urlBar.mode == 2) {
			urlBar.indicatorButton.setImageDrawable(drawable);
			urlBar.indicatorButtonFrame.setClickable(true);
		}
	}

}
