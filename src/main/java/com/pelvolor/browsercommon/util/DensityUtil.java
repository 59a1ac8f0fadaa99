/*
 * Converts dp to pixels with the application's display density, rounding to the nearest pixel.
 */
package com.pelvolor.browsercommon.util;

import com.pelvolor.browsercommon.BrowserApp;

public final class DensityUtil 
{
	public static int dpToPx(float dp) 
	{
		return (int) ( dp * BrowserApp.application.getResources().getDisplayMetrics().density + 0.5f);
	}
}
