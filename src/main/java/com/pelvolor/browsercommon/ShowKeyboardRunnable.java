/*
 * Runnable that asks the input method service ("input_method" is Context.INPUT_METHOD_SERVICE) to
 * show the soft keyboard for the name field, and does nothing if the service is unavailable.
 */
package com.pelvolor.browsercommon;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable
{
	final FileActivity activity;
	
    ShowKeyboardRunnable(FileActivity fileActivity)
    {
        activity = fileActivity;
    }

    public final void run()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)activity
        		.getSystemService("input_method");
        if(inputMethodManager != null)
            inputMethodManager.showSoftInput(activity.nameEdit, 0);
    }
}
