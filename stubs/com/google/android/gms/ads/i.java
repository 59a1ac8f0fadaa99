// Stand-in for the ad service's initialiser (obfuscated com.google.android.gms.ads.i, called by
// GuideActivity). The real ad library can't be had here; this one does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class i {
    public static void a(Context context, String appId) {
    }
}
