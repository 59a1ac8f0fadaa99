/*
 * Routes a click on the left or right button, or on its surrounding frame, to the header bar's
 * matching listener. The button itself is passed, so the listener sees the same view in both
 * cases. Other ids, or a side with no listener set, are ignored.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browser.R;

final class HeaderBarClickListener implements View.OnClickListener {

	final HeaderBar headerBar;

	HeaderBarClickListener(HeaderBar headerBar) {
		this.headerBar = headerBar;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left_frame:
		case R.id.btn_left:
			if (headerBar.leftClickListener != null) {
				headerBar.leftClickListener.onClick(headerBar.leftButton);
			}
			break;
		case R.id.btn_right_frame:
		case R.id.btn_right:
			if (headerBar.rightClickListener != null) {
				headerBar.rightClickListener.onClick(headerBar.rightButton);
			}
			break;
		}
	}

}
