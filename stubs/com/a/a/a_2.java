// Stand-in for an analytics library (obfuscated com.a.a.a, called by ENBrowserApp.onStartupComplete
// and AnalyticsHelper). The real library can't be had here; every call is a no-op.
package com.a.a;

import android.content.Context;

public final class a_2 {
    public static void a() {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }

    public static void d(Context context) {
    }

    public static void f(Context context) {
    }
}
