package com.pelvolor.browsercommon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolor.browsercommon.download.DownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Shared steps of the download and file manager tests. */
final class DownloadTestSupport {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens Downloads as the main menu's item does and starts the screen of one of its tabs. */
    static <T extends Activity> T openTab(String tag, Class<T> screen) {
        DownloadFileActivity downloads = Robolectric.buildActivity(DownloadFileActivity.class).setup().get();
        Intent tab = shadowOf(shadowOf(downloads.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(screen, tab).setup().get();
    }

    /** Polls (the transfer runs on its own thread), idling the main looper in between. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
        ShadowLooper.idleMainLooper();
    }

    /** A column of one downloads row, or null when the row is gone. */
    static String column(long id, String name) {
        Cursor c = app().getContentResolver().query(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id),
                new String[]{name}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The list itself anchors the popup, so no layout pass is needed after the data changes. */
    static void clickRow(ListView list, int position) {
        ShadowLooper.idleMainLooper();
        list.performItemClick(list, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    static void longClickRow(ListView list, int position) {
        ShadowLooper.idleMainLooper();
        list.getOnItemLongClickListener().onItemLongClick(list, list, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the item with this caption in the quick action popup last shown. */
    static void clickMenu(int captionRes) {
        View v = find(shadowOf(app()).getLatestPopupWindow().getContentView(), app().getString(captionRes));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
