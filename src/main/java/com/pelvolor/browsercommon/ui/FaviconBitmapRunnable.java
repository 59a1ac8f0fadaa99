/*
 * Updates the url bar's indicator from a tab's favicon. A usable bitmap is scaled to 21 dp square,
 * and otherwise the search icon is shown. Either way the indicator frame is made unclickable.
 */
package com.pelvolor.browsercommon.ui;

import android.graphics.Bitmap;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.util.DensityUtil;

final class FaviconBitmapRunnable implements Runnable {

	final UrlBar urlBar;
	final TabView tab;

	FaviconBitmapRunnable(UrlBar urlBar, TabView tab) {
		this.urlBar = urlBar;
		this.tab = tab;
	}

	@Override
	public final void run() {
		final Bitmap bitmap = tab.getFavicon();
		// A favicon with zero width or height falls back to the search icon, just like a missing
		// one.
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			final Bitmap small_bitmap = Bitmap.createScaledBitmap(bitmap,
					DensityUtil.dpToPx(21.0F), DensityUtil.dpToPx(21.0F), false);
			urlBar.indicatorButton.setImageBitmap(small_bitmap);
		} else {
			urlBar.indicatorButton.setImageResource(R.drawable.urlbar_ic_search);
		}
		urlBar.indicatorButtonFrame.setClickable(false);
	}

}
