/*
 * Lets a click on any view flip a given CheckBox; setChecked then fires that box's own change
 * listener when the state changes.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxToggleListener implements android.view.View.OnClickListener {
	private CheckBox checkBox;

	public CheckBoxToggleListener(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View v) {
		this.checkBox.setChecked(!this.checkBox.isChecked());
	}
}
