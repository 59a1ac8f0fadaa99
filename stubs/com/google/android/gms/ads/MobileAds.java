// Stand-in for the ad service's initialiser (com.google.android.gms.ads.MobileAds, DashboardView);
// does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
