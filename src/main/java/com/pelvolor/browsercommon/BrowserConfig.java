package com.pelvolor.browsercommon;

import android.content.Context;

/**
 * Build-wide switches and device values. The switches are fixed for this edition; density,
 * contentRatio and packageName are filled in by init when the application starts.
 */
public final class BrowserConfig {
    public static float density = 1.0F;
    /**
     * Screen pixels per CSS pixel of page content.
     */
    public static float contentRatio = 1.0F;
    public static String channel = "android";
    public static String packageName = "com.pelvolor.browser";
    public static boolean voiceSearchEnabled = true;
    public static boolean weiboEnabled = false;
    public static boolean cloudEnabled = true;
    public static boolean useTabShare = true;
    public static boolean partnerEdition = false;
    public static boolean rateMeEnabled = true;
    public static boolean extensionsEnabled = true;
    public static boolean useSnsTables = true;
    public static boolean useLegacyUpgrade = false;
    public static boolean useApplications = true;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        contentRatio = density;
        packageName = context.getPackageName();
    }

    /**
     * Load type -2 is a load the program starts itself (dashboard, links, intents); every other
     * type comes from the user's own input in the URL bar.
     */
    public static boolean isMobilePage(int loadType) {
        return loadType != -2;
    }
}
