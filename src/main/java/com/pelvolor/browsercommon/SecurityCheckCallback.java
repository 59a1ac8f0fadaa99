/*
 * Receives the result of a URL security check for one tab. It stores the level and category on the
 * tab, caches them against the site part of the checked URL, and updates the URL bar. It then
 * posts either a danger tip or a secure tip to the tab's handler. On failure it only logs.
 */
package com.pelvolor.browsercommon;

import android.text.TextUtils;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.CheckUrlResponse;
import com.pelvolor.api.RequestListener;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;

final class SecurityCheckCallback implements RequestListener {

    final WebViewTab tab;
    final String url;

    SecurityCheckCallback(WebViewTab webviewtab, String s) {
        super();
        tab = webviewtab;
        url = s;
    }

    @Override
    public void onFailure() {
        AppLogger.verbose("WebViewTab", "onResponseError");
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        try {
            CheckUrlResponse response = (CheckUrlResponse) request.createResponse();
            if (response != null) {
                String strSecurity = response.getSecurityLevel();
                AppLogger.verbose("WebViewTab", (new StringBuilder()).append("strSecurity=").append(strSecurity).toString());
                if (!TextUtils.isEmpty(strSecurity)) {
                    // "unknown" is treated as "secure", so it takes the secure-tip path below.
                    if (strSecurity.equals("unknown"))
                        strSecurity = "secure";
                    String description = response.getCategory();
                    if (TextUtils.isEmpty(description))
                        description = "";
                    tab.secureLevel = strSecurity;
                    tab.setSecurityStatus(strSecurity, description);
                    String url1 = url;
                    if (!url1.matches("(http|https){1}://[\\w\\W]+"))
                        url1 = (new StringBuilder()).append("http://").append(url1).toString();
                    int index = url1.indexOf("/", url1.indexOf("."));
                    tab.urlSecurityCache.url = index == -1 ? url1 : url1.substring(0, index);
                    tab.urlSecurityCache.category = description;
                    tab.urlSecurityCache.level = strSecurity;
                    // The URL bar changes only when this tab is the current one.
                    TitleView.getInstance().updateUrlTitle(tab.getTabIndex(), tab.secureLevel, description);
                    if (strSecurity.equals("harm")) {
                        // Posting to the tab's handler makes showDangerTip run on that handler's
                        // looper, not on the callback's thread.
                        tab.handler.post(new SecurityHarmRunnable(this));
                    } else {
                        if (strSecurity.equals("secure") || strSecurity.equals("certified")) {
                            BrowserSettings settings = BrowserSettings.getInstance();
                            // The tip appears only if the risk-prompt setting is not "1" and the
                            // checked URL is not in the private_url list. It is posted with a 540 ms
                            // delay.
                            if (settings != null && !"1".equals(settings.getRiskPrompt()) && !WebViewTab.isPrivateUrl(tab, tab.checkedUrl))
                                tab.handler.postDelayed(new SecuritySecureRunnable(this), 540L);
                        } else {
                            // Any other level still updates the tab and the cache but shows no
                            // tip.
                            AppLogger.verbose("WebViewTab", "unrecongonized security type");
                        }
                    }
                }
            }

        } catch (NullPointerException e) {
            // A NullPointerException at any step is logged; fields already set stay set.
            AppLogger.debugWithThrowable("WebViewTab", "Tab mCheckUrlRequest onResponse   ", e);
        }
    }
}
