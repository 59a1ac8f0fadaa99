/*
 * Called by NavigationUpdater.notifyListeners, which invokes onUpdated with no arguments.
 */
package com.pelvolor.browsercommon.update;

public interface UpdateListener {

	void onUpdated();
}
