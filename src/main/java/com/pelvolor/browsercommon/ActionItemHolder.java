package com.pelvolor.browsercommon;

import android.widget.CheckBox;

/**
 * Pairs a row's checkbox with the action it enables.
 */
final class ActionItemHolder {
	public CheckBox checkBox;
	public ManageSpaceAction action;
	
	private ActionItemHolder() {
	}

	/**
	 * The byte value is ignored; it only selects this constructor.
	 */
	ActionItemHolder(byte marker) {
		this();
	}
}
