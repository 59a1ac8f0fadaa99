// Stand-in for the WebView provider's icon database, which Robolectric does not have (its
// WebIconDatabase.getInstance() throws). On devices since API 18 the icon database keeps nothing,
// which is what this one does too. Registered for every test in robolectric.properties.
package com.pelvolor.stub;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    private static final WebIconDatabase EMPTY = new WebIconDatabase() {
        public void open(String path) {}
        public void close() {}
        public void removeAllIcons() {}
        public void requestIconForPageUrl(String url, IconListener listener) {}
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
        public void retainIconForPageUrl(String url) {}
        public void releaseIconForPageUrl(String url) {}
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return EMPTY;
    }
}
