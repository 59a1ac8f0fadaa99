// Stand-in for the ad service's splash interstitial (obfuscated com.google.android.gms.ads.h, used
// by GuideActivity and GuideDelayedTask). It never has an ad loaded: a() answers false and b() shows
// nothing, so the splash always goes on to the browser.
package com.google.android.gms.ads;

import android.content.Context;

public final class h {
    public h(Context context) {
    }

    public void a(String unitId) {
    }

    public void a(a_2 listener) {
    }

    public void a(d_2 request) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
