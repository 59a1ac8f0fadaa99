/*
 * Runs the file manager tab in Robolectric against a real temporary download folder. setUp points
 * the download path at a fresh folder that holds docs/a.png and an empty b.txt. Each test opens a
 * screen through the Downloads tabs and then checks the entry list, the started intents and the
 * files on disk. The row helpers from DownloadTestSupport idle the main looper before and after
 * each click, so a popup or dialog is showing before the next step reads it. Row indexes follow
 * the shown order: the up label at 0, "docs" at 1 and "b.txt" at 2.
 */
package com.pelvolor.browsercommon;

import static com.pelvolor.browsercommon.DownloadTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.settings.BrowserSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;
    private File docs;
    private File image;

    @Before
    public void setUp() throws Exception {
        ((BrowserApp) app()).startApp();
        // The trailing separator is needed: the path label is later compared with dir + "docs/".
        dir = tmp.newFolder("dl").getPath() + "/";
        BrowserSettings.getInstance().setDownloadPath(dir);
        docs = new File(dir, "docs");
        docs.mkdir();
        image = new File(docs, "a.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[]{(byte) 137, 80, 78, 71});
        out.close();
        // An empty top-level file gives the list a plain file row at position 2 next to the
        // folder.
        new File(dir, "b.txt").createNewFile();
    }

    private static ListView list(FileActivity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Presses the positive button of the latest alert dialog, then idles so the dialog's action
     * and the list refresh have both run before any assert.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browsesOpensAndMakesFolderRefusingBadNames() {
        FileActivity fm = openTab("fileMgr", FileActivity.class);
        // Later clicks use these positions: 1 is the folder, 2 is the file.
        assertEquals(Arrays.asList(fm.upLabel, "docs", "b.txt"), fm.entryNames);

        clickRow(list(fm), 1);
        assertEquals(dir + "docs/", ((TextView) fm.findViewById(R.id.show_path)).getText().toString());
        // Inside docs, row 1 is a.png, so this click opens the file with ACTION_VIEW on its file
        // URI instead of changing folder.
        clickRow(list(fm), 1);
        Intent open = shadowOf(fm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(image), open.getData());

        fm.findViewById(R.id.imgBtn2).performClick();
        // The OK button is enabled or disabled as the name text changes: an empty name and a name
        // with ':' both leave it disabled.
        Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        fm.nameEdit.setText("");
        assertFalse(ok.isEnabled());
        fm.nameEdit.setText("a:b");
        assertFalse(ok.isEnabled());
        fm.nameEdit.setText("new");
        // The new folder is made in the folder now shown, docs, and the list is reloaded to
        // include it.
        confirm();
        assertTrue(new File(docs, "new").isDirectory());
        assertTrue(fm.entryNames.contains("new"));
    }

    @Test
    public void renamesSharesAndDeletes() {
        FileActivity fm = openTab("fileMgr", FileActivity.class);
        // Row 2 is b.txt; the long press opens the quick action popup whose rename item fills
        // nameEdit.
        longClickRow(list(fm), 2);
        clickMenu(R.string.fm_rename);
        fm.nameEdit.setText("c.txt");
        confirm();
        assertTrue(new File(dir, "c.txt").exists());
        assertFalse(new File(dir, "b.txt").exists());

        // After the rename the top level reads up, docs, c.txt, so row 1 enters docs, where row 1
        // is a.png.
        clickRow(list(fm), 1);
        longClickRow(list(fm), 1);
        clickMenu(R.string.copytext_share);
        // ShareUtils.shareFile holds the path handed to the share step.
        assertEquals(image.getPath(), ShareUtils.shareFile);
        longClickRow(list(fm), 1);
        clickMenu(R.string.fm_delete_file);
        confirm();
        assertFalse(image.exists());
        // After the delete only the up row is left in docs.
        assertEquals(Arrays.asList(fm.upLabel), fm.entryNames);
    }

    @Test
    public void downloadListChoosesDownloadFolder() {
        DownloadActivity downloads = openTab("downloadMgr", DownloadActivity.class);
        // imgBtn2 on the download list starts a picker intent, which is then used to build a
        // FileActivity; that screen lists no b.txt, only folders.
        downloads.findViewById(R.id.imgBtn2).performClick();
        Intent pick = shadowOf(downloads).getNextStartedActivity();
        FileActivity fm = Robolectric.buildActivity(FileActivity.class, pick).setup().get();
        assertEquals(Arrays.asList(fm.upLabel, "docs"), fm.entryNames);

        clickRow(list(fm), 1);
        // btn_right stores the folder now shown as the download path and closes the picker.
        fm.findViewById(R.id.btn_right).performClick();
        assertEquals(dir + "docs/", BrowserSettings.getInstance().getDownloadPath());
        assertTrue(fm.isFinishing());
    }

    @Test
    public void fileStillDownloadingOffersNoActions() throws Exception {
        ContentValues row = new ContentValues();
        // A downloads row for b.txt owned by this package marks that file as still transferring,
        // so the long press on it sets up no fileAdapterHelper.
        row.put("status", 192);
        row.put("_data", dir + "b.txt");
        row.put("notificationpackage", app().getPackageName());
        app().getContentResolver().insert(DownloadProvider.CONTENT_URI, row);
        FileActivity fm = openTab("fileMgr", FileActivity.class);
        longClickRow(list(fm), 2);
        assertNull(fm.fileAdapterHelper);

        new File(tmp.getRoot(), "d").createNewFile(); // its path begins the download folder's, "dl"
        // Row 0 goes up to the temporary root; a path that is only a text prefix of the download
        // folder's is not taken for a file in a running download.
        clickRow(list(fm), 0);
        longClickRow(list(fm), fm.entryNames.indexOf("d"));
        assertNotNull(fm.fileAdapterHelper);
    }
}
