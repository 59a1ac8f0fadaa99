/*
 * Callback for vertical scroll changes, given the new and the previous offset.
 */
package com.pelvolor.browsercommon.ui;

public interface ScrollListener {
	public void onScrollChanged(int t, int oldt);
}
