/*
 * On dialog cancel, for example by the back key, does the same cleanup as the clear button: hides
 * the input dialog and empties the name field.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final FileActivity activity;
    
    DialogCancelListener(FileActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog)
    {
    	activity.hideInputDialog();
        activity.nameEdit.setText("");
    }
}
