// Stand-in for the ad service's request builder (obfuscated com.google.android.gms.ads.e, here
// e_2 because src/main/java/com/google/android/gms/ads/e/ holds a package of that name).
package com.google.android.gms.ads;

public final class e_2 {
    public d_2 a() {
        return new d_2();
    }
}
