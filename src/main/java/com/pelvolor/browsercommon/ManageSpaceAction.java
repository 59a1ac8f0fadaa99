/*
 * One-method contract that each Clear*Action class implements; perform runs its step.
 */
package com.pelvolor.browsercommon;

interface ManageSpaceAction {
	void perform();
}
