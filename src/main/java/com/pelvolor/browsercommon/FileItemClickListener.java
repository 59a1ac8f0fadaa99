/*
 * Handles a tap on a file-manager row. A directory is opened in the same activity, and a file is
 * handed to whatever app views its MIME type. Entries that are neither, such as a path that no
 * longer exists, are ignored.
 */
package com.pelvolor.browsercommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelvolor.browser.R;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileActivity activity;

    FileItemClickListener(FileActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The row position indexes the activity's parallel path list, so that list must stay in
        // the same order as the adapter rows.
        String path = (String) activity.entryPaths.get(position);
        File file = new File(path);
        if (file.isDirectory()) {
        	activity.loadDirectory(path);
        } else if (file.isFile()) {
            // The MIME type comes from the extension only; an unknown extension gives a null type,
            // and the intent then carries just the URI.
            String extension = FileActivity.extensionOf(file.getName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, mimeType);
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, so the viewer opens in its own task.
            intent.setFlags(0x10000000);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.fm_errmsg_open_file, Toast.LENGTH_LONG).show();
            }
        }
    }
}
