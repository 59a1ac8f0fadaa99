/*
 * Seeds a cookie and a download row before each test, then opens ManageSpaceActivity, unticks rows
 * by position and presses clear or cancel. Results are read straight from the stores:
 * CookieManager, the download provider's row count, and the shadow WebViewDatabase's flag for a
 * form data clear. The positions passed in are tied to the order of the children of
 * R.id.container.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.download.DownloadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebViewDatabase;

@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seedStores() {
        // Two stores hold data before the screen opens, so a clear shows up as a change and a
        // cancel as none.
        CookieManager.getInstance().setCookie("http://www.example.com/", "sid=1");
        ContentValues download = new ContentValues();
        download.put("uri", "http://www.example.com/a.zip");
        context.getContentResolver().insert(DownloadProvider.CONTENT_URI, download);
    }

    private boolean formDataCleared() {
        // The shadow records whether clearFormData was called; the test never fills form data, so
        // only the call is checked.
        return ((ShadowWebViewDatabase) Shadow.extract(WebViewDatabase.getInstance(context))).wasClearFormDataCalled();
    }

    private int downloads() {
        Cursor c = context.getContentResolver().query(DownloadProvider.CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Leaves exactly the given rows ticked (every row starts ticked), then presses the button. */
    private ManageSpaceActivity tickAndPress(int button, int... ticked) {
        ManageSpaceActivity activity = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            boolean keep = false;
            // keep is true when i is one of the given positions; with 3, 6, 7 every other row is
            // clicked once, which unticks it.
            for (int t : ticked) keep |= t == i;
            if (!keep) rows.getChildAt(i).performClick();
        }
        activity.findViewById(button).performClick();
        // Both buttons close the screen, so every test checks that first.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void clearEmptiesExactlyTheTickedStores() {
        // Rows 3, 6 and 7 stay ticked; the asserts below tie them to cookies and downloads being
        // emptied while form data is left alone.
        tickAndPress(R.id.btn_clear, 3, 6, 7);

        assertNull(CookieManager.getInstance().getCookie("http://www.example.com/"));
        assertEquals(0, downloads());
        assertFalse(formDataCleared());
        assertEquals(context.getString(R.string.manage_space_clear_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClearsNothing() {
        // Cancel with rows ticked leaves the cookie and the download row as seeded.
        tickAndPress(R.id.btn_cancel, 3, 4, 7);

        assertNotNull(CookieManager.getInstance().getCookie("http://www.example.com/"));
        assertEquals(1, downloads());
        assertFalse(formDataCleared());
    }
}
