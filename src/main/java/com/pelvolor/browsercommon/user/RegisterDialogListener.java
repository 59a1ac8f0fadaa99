/*
 * Handles the OK button of the name-equals-password warning by starting the usual spinner and
 * delayed sign-up through showProgressDialog. It does not check which button was pressed, because
 * it is set only as the positive button.
 */
package com.pelvolor.browsercommon.user;

import android.content.DialogInterface;

final class RegisterDialogListener implements DialogInterface.OnClickListener {
    final RegisterActivity activity;
        RegisterDialogListener(RegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog,int which) {
        activity.showProgressDialog();
    }
    
}
