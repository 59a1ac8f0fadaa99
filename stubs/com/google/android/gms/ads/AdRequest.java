// Stand-in for the ad service's banner request (com.google.android.gms.ads.AdRequest, DashboardView).
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
