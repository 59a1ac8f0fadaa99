/*
 * Checks that three app broadcasts rewrite rows of the toolkit table: an extension's registration,
 * a change to its message count and a locale change. Each broadcast is followed by polling the
 * table through SyncServerManagerTest.await until the row holds the expected value, because the
 * updates may land after sendBroadcast returns. The default locale is restored and the stub server
 * stopped in finally, even when a check fails.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.provider.ToolKitDatabase;
import com.pelvolor.browsercommon.quickaccess.ToolKits;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.update.SyncServerManagerTest;
import com.pelvolor.stub.ApiStubServer;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads one column of the named tool's row as text, or null when there is no row; the cursor
     * is closed in finally.
     */
    private String column(String tool, String column) {
        Cursor c = ToolKitDatabase.getInstance(context).getReadableDb()
                .query("toolkit", new String[] {column}, "name=?", new String[] {tool});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void extensionBroadcastsChangeTheToolkitTable() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        Locale before = Locale.getDefault();
        try {
            // The flag is cleared before startApp is called for this test's Application.
            BrowserApp.initialized = false;
            ((BrowserApp) context).startApp();
            server.pointClient();
            BrowserSettings.htmlPath = context.getFilesDir() + "/html/";

            context.sendBroadcast(new Intent("com.pelvolor.REGISTER_REQUEST").setPackage(context.getPackageName())
                    .putExtra("extension_package_name", "com.example.notes").putExtra("extension_title", "Notes")
                    .putExtra("extension_preferred_order", 99).putExtra("extension_version", 3)
                    .putExtra("extension_abbreviation", "not"));
            // The version extra 3 is stored and read back as the text "3".
            SyncServerManagerTest.await(() -> "3".equals(column("com.example.notes", "version")));
            assertEquals("Notes", column("com.example.notes", "title"));

            context.sendBroadcast(new Intent("com.pelvolor.ACTION_EXTENSION_UPDATE_COUNT").setPackage(context.getPackageName())
                    .putExtra("extension_package_name", "com.example.notes").putExtra("extension_msg_count", 7));
            SyncServerManagerTest.await(() -> "7".equals(column("com.example.notes", "msg_count")));

            // The bookmarks title is made stale first, so only the locale broadcast can bring back
            // the resource string.
            ContentValues stale = new ContentValues();
            stale.put("title", "stale");
            ToolKits.updateTool(context, stale, "name=?", new String[] {"bookmarks"});
            // The new locale always differs from the current one: Canadian French, or Japanese if
            // that was already the default.
            Locale.setDefault(Locale.CANADA_FRENCH.equals(before) ? Locale.JAPAN : Locale.CANADA_FRENCH);
            context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(context.getPackageName()));
            SyncServerManagerTest.await(() -> context.getString(R.string.bookmarks).equals(column("bookmarks", "title")));
        } finally {
            Locale.setDefault(before);
            server.stop();
        }
    }
}
