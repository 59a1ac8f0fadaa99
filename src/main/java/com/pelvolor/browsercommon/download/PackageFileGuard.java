package com.pelvolor.browsercommon.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

/**
 * Download rows of one package: removes a row, and tells whether a file is one of its downloads
 * still being written (such a file is left alone by the file manager).
 */
public final class PackageFileGuard {
    private final ContentResolver resolver;
    private final String packageName;

    public PackageFileGuard(Context context, String packageName) {
        this.resolver = context.getContentResolver();
        this.packageName = packageName;
    }

    public void removeDownload(long id) {
        resolver.delete(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id), null, null);
    }

    public boolean isProtected(File file) {
        Cursor cursor = resolver.query(DownloadProvider.CONTENT_URI, new String[]{"_id"},
                "_data=? AND notificationpackage=? AND status<?",
                new String[]{file.getPath(), packageName, "200"}, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
