/*
 * ManageSpaceAction whose perform calls BrowserSettings.getInstance, ignoring the returned value,
 * and then the static BrowserSettings.clearCookies, in that order on every call.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearHistoryAction implements ManageSpaceAction
{

    final ManageSpaceActivity activity;

    ClearHistoryAction(ManageSpaceActivity managespaceactivity)
    {
        super();
        this.activity = managespaceactivity;
    }

    @Override
    public final void perform()
    {
        BrowserSettings.getInstance();
        BrowserSettings.clearCookies();
    }
}
