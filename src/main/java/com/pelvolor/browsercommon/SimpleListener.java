/*
 * Callback interface with one method, onDone, which takes and returns nothing.
 */
package com.pelvolor.browsercommon;

public interface SimpleListener {
	public abstract void onDone();
}
