/*
 * Starts a url bar search with action 32 only for a key event with key code 66 on its down action,
 * and reports the event as handled only then. Editor actions that arrive without a key event are
 * left unhandled.
 */
package com.pelvolor.browsercommon.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class UrlBarEditorActionListener implements
		TextView.OnEditorActionListener {

	final UrlBar urlBar;

	UrlBarEditorActionListener(UrlBar urlBar) {
		this.urlBar = urlBar;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean enter = false;
		if (event != null && event.getKeyCode() == 66
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			urlBar.search(32);
			enter = true;
		}
		return enter;
	}

}
