/*
 * Dialog button handler that does nothing, so the button only closes the dialog.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
    final FileActivity activity;

    NoOpDialogClickListener(FileActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
    	//no op
    }
}
