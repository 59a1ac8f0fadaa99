package com.pelvolor.browsercommon;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Favicons by page URL, fetched once from WebIconDatabase. Registered listeners hear of each icon
 * that arrives, so lists can redraw their rows.
 */
final class IconCache implements WebIconDatabase.IconListener {
    private final HashMap icons = new HashMap();
    private final ArrayList listeners = new ArrayList();

    /**
     * Null until the icon has arrived; the first call for a URL asks the icon database for it.
     */
    final Bitmap getIcon(String url) {
        if (url == null) {
            return null;
        }
        if (!icons.containsKey(url)) {
            icons.put(url, null);
            WebIconDatabase.getInstance().requestIconForPageUrl(url, this);
        }
        return (Bitmap) icons.get(url);
    }

    final void addListener(WebIconDatabase.IconListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    final void removeListener(WebIconDatabase.IconListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void onReceivedIcon(String url, Bitmap icon) {
        icons.put(url, icon);
        for (Object listener : new ArrayList(listeners)) {
            ((WebIconDatabase.IconListener) listener).onReceivedIcon(url, icon);
        }
    }
}
