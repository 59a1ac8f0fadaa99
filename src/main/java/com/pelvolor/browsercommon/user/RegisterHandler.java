/*
 * Does the UI part of a sign-up result on the looper it was created on, keyed by the code that
 * RegisterCallback sends.
 */
package com.pelvolor.browsercommon.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.SyncBookmarkActivity;

final class RegisterHandler extends Handler {
    final RegisterActivity activity;
    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case RegisterActivity.REGISTER_HANDLER_SUCESS:
                InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null && inputMgr.isActive()) {     
                        // toggleSoftInput flips the keyboard's state and runs only when the input
                        // method reports itself active.
                        inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // A successful sign-up also records the untrimmed email with an empty second
                // argument and true, as a login would, before the toast.
                UserHelper.peekInstance().updateLogin(activity.emailEdit.getText().toString(), "", true);
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.register_sucess), Toast.LENGTH_SHORT).show();
                // When the form came from bookmarks, sync opens before this screen finishes.
                if(activity.fromBookmarks){
                        Intent i = new Intent(activity,SyncBookmarkActivity.class);
                        activity.startActivity(i);
                }
                activity.finish();
                break;
            case RegisterActivity.REGISTER_HANDLER_FAIL:
                // Failure and network error leave the form open, so the user can correct fields
                // and submit again.
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.register_check_info), Toast.LENGTH_SHORT).show();
                break;
            case RegisterActivity.REGISTER_HANDLER_NETWORK_WRONG:
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.register_network_wrong), Toast.LENGTH_SHORT).show();
                break;
            case RegisterActivity.REGISTER_USER_ALREADY_EXISTS:
            Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.user_already_exists), Toast.LENGTH_SHORT).show();
            break;
        }
        // Codes not named in the switch skip it and reach only the base handler.
        super.handleMessage(msg);
    }
}
