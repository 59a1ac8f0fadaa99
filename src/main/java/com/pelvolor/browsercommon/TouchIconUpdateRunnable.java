package com.pelvolor.browsercommon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;

import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.util.DownloadUtil;
import com.pelvolor.browsercommon.util.HandlerUtil;

import java.io.ByteArrayOutputStream;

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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!DownloadUtil.downloadToStream(owner.activity.touchIconUrl, out)) {
            return; // no icon: the bookmark keeps its favicon
        }
        ContentValues values = new ContentValues();
        values.put("touch_icon", out.toByteArray());
        BrowserDatabaseHelper.getInstance(owner.activity).getWritableDatabase()
                .update("urls", values, "url=? AND bookmark&2", new String[]{url});
    }
}
