/*
 * Click handler that cancels the secure tip's scheduled hide task, dismisses the tip and writes
 * "1" to the risk prompt setting in BrowserSettings.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class TabSettingsClickListener implements View.OnClickListener {
    final WebViewTab tab;

    TabSettingsClickListener(WebViewTab paramWebViewTab) {
        this.tab = paramWebViewTab;
    }

    public final void onClick(View paramView) {
        this.tab.handler.removeCallbacks(this.tab.hideSecureTipTask);
        this.tab.secureTip.dismiss();
        BrowserSettings.getInstance().setRiskPrompt("1");
    }
}
