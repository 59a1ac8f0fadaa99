/*
 * Validates the name field while the input dialog is open. It enables the dialog's positive button
 * only for a non-empty name that passes the activity's file-name check. Invalid text triggers a
 * toast listing the forbidden characters.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Toast;

import com.pelvolor.browser.R;

final class FileNameWatcher implements TextWatcher
{
	final FileActivity activity;
	
    FileNameWatcher(FileActivity fileActivity)
    {
        activity = fileActivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        boolean changed = false;
        // Text changes made while no dialog is open, such as the setText("") clears, are ignored.
        if(activity.dialogOpen)
        {
            // Empty text leaves changed false, so the button ends up disabled without any toast.
            if(!TextUtils.isEmpty(editable))
            {
                String fileName = editable.toString().trim();
                // The check runs on the trimmed text, the same form the confirm handler passes to
                // rename or create.
                if(!FileActivity.isValidFileName(fileName))
                {
                    Context context = activity.getApplicationContext();
                    String resName = (new StringBuilder()).append(activity.getText(R.string.fm_errmsg_invalid_character)).append("\\/:*?\"<>|").toString();
                    Toast.makeText(context, resName, Toast.LENGTH_LONG).show();
                } else
                {
                	activity.nameEdit.setError(null);
                    changed = true;
                }
            }
            // The button is only touched while the dialog is shown, because getButton needs a
            // created dialog.
            if(activity.inputDialog != null && activity.inputDialog.isShowing())
            {
                Button pButton = activity.inputDialog.getButton(
                		DialogInterface.BUTTON_POSITIVE);
                if(pButton != null)
                    pButton.setEnabled(changed);
            }
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
