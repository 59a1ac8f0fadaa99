/*
 * Browser activity that fills the setup hooks of BrowserActivity. The tabs page and the start page
 * are created through their getInstance calls, the dashboard overlay is shown as the listener
 * step, and isReady reports false. The order in which these hooks run is set by BrowserActivity.
 */
package com.pelvolor.browser;

import android.os.Bundle;

import com.pelvolor.browser.dashboard.DashboardOverlay;
import com.pelvolor.browser.dashboard.StartPageView;
import com.pelvolor.browser.dashboard.TabsPageView;
import com.pelvolor.browsercommon.BrowserActivity;

public class ENBrowserActivity extends BrowserActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    protected final void initTabs() {
        // The returned instance is dropped; the call is made only for its effect.
        TabsPageView.getInstance(this);
    }

    @Override
    protected final boolean isReady() {
        // Reports not ready in every case.
        return false;
    }

    @Override
    protected final void initListeners() {
        DashboardOverlay.show(this);
    }

    @Override
    protected final void initStartPage() {
        StartPageView.getInstance(this);
    }
}
