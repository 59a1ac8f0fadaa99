// Stand-in for an analytics library's agent (obfuscated com.flurry.android.e, called by
// AnalyticsHelper: event log, session end, exit). The real library can't be had here; it keeps
// only the last event logged.
package com.flurry.android;

import android.content.Context;

public final class e {
    /** The last event logged, so tests can see that events arrive. */
    public static String lastEvent;

    public static void a(String event) {
        lastEvent = event;
    }

    public static void a(Context context, String apiKey) {
    }

    public static void a(Context context) {
    }
}
