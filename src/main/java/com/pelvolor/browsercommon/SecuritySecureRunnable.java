/*
 * Shows the secure tip on the callback's tab, posted after a "secure" or "certified" rating.
 */
package com.pelvolor.browsercommon;

final class SecuritySecureRunnable implements Runnable {

    final SecurityCheckCallback callback;

    SecuritySecureRunnable(SecurityCheckCallback s) {
        super();
        callback = s;
    }

    public final void run() {
        callback.tab.showSecureTip();
    }
}
