/*
 * Groups a CheckBox with the ManageSpaceAction it is paired with.
 */
package com.pelvolor.browsercommon;

import android.widget.CheckBox;

final class ActionItemHolder {
	public CheckBox checkBox;
	public ManageSpaceAction action;
	
	ActionItemHolder() {
	}
}
