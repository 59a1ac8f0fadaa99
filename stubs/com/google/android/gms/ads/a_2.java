// Stand-in for the ad service's listener base (obfuscated com.google.android.gms.ads.a, extended by
// GuideAdListener); c() is the "ad closed" callback, which the stand-in never fires.
package com.google.android.gms.ads;

public class a_2 {
    public void c() {
    }
}
