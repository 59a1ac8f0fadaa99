// Stand-in for the ad service's ad request (obfuscated com.google.android.gms.ads.d); carries nothing.
package com.google.android.gms.ads;

public final class d_2 {
}
