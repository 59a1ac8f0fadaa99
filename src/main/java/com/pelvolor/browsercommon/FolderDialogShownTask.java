package com.pelvolor.browsercommon;

import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for the folder name once the folder dialog is up.
 */
final class FolderDialogShownTask implements Runnable {
    final BookmarksActivity activity;

    FolderDialogShownTask(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        if (imm != null) {
            imm.showSoftInput(activity.folderNameEdit, 0);
        }
    }
}
