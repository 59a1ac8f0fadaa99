/*
 * Shows the danger tip on the tab that is current when this runs, not when it was posted, and does
 * nothing if no tab is current.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.TabControl;

final class CurrentTabActionRunnable implements Runnable {

	final UrlBar urlBar;

	CurrentTabActionRunnable(UrlBar urlBar) {
		this.urlBar = urlBar;
	}

	@Override
	public final void run() {
		TabView tabView = TabControl.getInstance().getCurrentTab();

		if (tabView != null)
			tabView.showDangerTip();
	}

}
