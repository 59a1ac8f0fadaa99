package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the folder dialog's OK button only while the typed name is non-empty and valid.
 */
final class FolderNameWatcher implements TextWatcher {
    final BookmarksActivity activity;

    FolderNameWatcher(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The text is set before the dialog exists; edits while no dialog shows are ignored.
        if (activity.folderDialog != null && activity.folderDialog.isShowing()) {
            String name = editable.toString().trim();
            Button ok = ((AlertDialog) activity.folderDialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (ok != null) {
                ok.setEnabled(name.length() > 0 && BookmarksActivity.isValidFolderName(name));
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
