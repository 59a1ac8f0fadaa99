package com.pelvolor.browsercommon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;

import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.util.HandlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the page's touch icon (activity.touchIconUrl) and stores it in urls.touch_icon of the
 * bookmark. Posted on the UI thread, it moves itself to the background thread first.
 */
final class TouchIconUpdateRunnable implements Runnable {
    final BookmarkSaveRunnable owner;
    final ContentResolver resolver;
    final String url;

    TouchIconUpdateRunnable(BookmarkSaveRunnable owner, ContentResolver resolver, String url) {
        this.owner = owner;
        this.resolver = resolver;
        this.url = url;
    }

    @Override
    public final void run() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            HandlerUtil.post(this);
            return;
        }
        String iconUrl = owner.activity.touchIconUrl;
        if (iconUrl == null) {
            return;
        }
        try {
            InputStream in = new URL(iconUrl).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            ContentValues values = new ContentValues();
            values.put("touch_icon", out.toByteArray());
            BrowserDatabaseHelper.getInstance(owner.activity).getWritableDatabase()
                    .update("urls", values, "url=? AND bookmark&2", new String[]{url});
        } catch (Exception e) {
            // no icon: the bookmark keeps its favicon
        }
    }
}
