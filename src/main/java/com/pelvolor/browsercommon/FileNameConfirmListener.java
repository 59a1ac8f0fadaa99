/*
 * Positive-button handler for the name dialog. It hides the dialog, then either renames the given
 * file or creates a folder with the trimmed text, and finally clears the field.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

import java.io.File;

final class FileNameConfirmListener implements DialogInterface.OnClickListener
{
	final FileActivity activity;
    final boolean isFile;
    final File file;
    
    FileNameConfirmListener(FileActivity activity, boolean isFile, File file)
    {
        this.activity = activity;
        this.isFile = isFile;
        this.file = file;
    }

    public final void onClick(DialogInterface dialog, int whichButton)
    {
    	activity.hideInputDialog();
        // isFile chooses rename; when false, the file argument is ignored and a new folder is
        // created in the activity's current place.
        if(isFile)
        	activity.renameFile(activity.nameEdit.getText().toString()
            		.trim(), file);
        else
        	activity.createFolder(activity.nameEdit.getText().toString()
            		.trim());
        activity.nameEdit.setText("");
    }
}
