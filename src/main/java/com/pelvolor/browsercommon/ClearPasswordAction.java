/*
 * ManageSpaceAction whose perform calls BrowserSettings.getInstance, ignoring the returned value,
 * and then the static BrowserSettings.clearIconDatabase, in that order on every call.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearPasswordAction implements ManageSpaceAction {

    final ManageSpaceActivity activity;

    ClearPasswordAction(ManageSpaceActivity managespaceactivity)
    {
        super();
        this.activity = managespaceactivity;
    }

    @Override
	public final void perform()
    {
        BrowserSettings.getInstance();
        BrowserSettings.clearIconDatabase();
    }
}
