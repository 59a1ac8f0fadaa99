/*
 * Dialog button handler that hides the activity's input dialog and empties the name field, so the
 * next dialog opens blank.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class ClearInputClickListener implements DialogInterface.OnClickListener
{
	final FileActivity activity;
    
    ClearInputClickListener(FileActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    	activity.hideInputDialog();
        activity.nameEdit.setText("");
    }
}
