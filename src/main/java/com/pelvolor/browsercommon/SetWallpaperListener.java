/*
 * Handles "Set as wallpaper": the click starts this object as a thread and closes the context
 * menu; run then opens the image URL and hands the stream to WallpaperManager.
 */
package com.pelvolor.browsercommon;

import android.app.WallpaperManager;
import android.view.View;

import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.HandlerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * "Set as wallpaper" for a long-pressed image: the image is fetched and set on its own thread.
 */
final class SetWallpaperListener implements View.OnClickListener, Runnable {
    final WebViewTab tab;
    final String imageUrl;

    SetWallpaperListener(WebViewTab tab, String imageUrl) {
        this.tab = tab;
        this.imageUrl = imageUrl;
    }

    public final void onClick(View v) {
        // The network fetch runs off the UI thread, so onClick returns at once and the menu closes
        // without waiting.
        HandlerUtil.startThread(this);
        tab.dismissContextMenu();
        AppLogger.log("Tab", "SetWallpaper");
    }

    public final void run() {
        try {
            InputStream in = new URL(imageUrl).openStream();
            try {
                WallpaperManager.getInstance(tab.activity).setStream(in);
            } finally {
                // The finally block closes the stream even when setStream throws.
                in.close();
            }
        } catch (IOException e) {
            // Failures are only logged; the user sees no message.
            AppLogger.debugWithThrowable("WebViewTab", "set wallpaper failed", e);
        }
    }
}
