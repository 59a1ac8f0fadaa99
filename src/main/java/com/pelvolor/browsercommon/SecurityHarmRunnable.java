/*
 * Shows the danger tip on the callback's tab after SecurityCheckCallback rates the URL "harm".
 */
package com.pelvolor.browsercommon;

final class SecurityHarmRunnable implements Runnable {

    final  SecurityCheckCallback callback;

    SecurityHarmRunnable(SecurityCheckCallback checkcallback) {
        super();
        callback = checkcallback;
    }
    public final void run() {
        callback.tab.showDangerTip();
    }
}
