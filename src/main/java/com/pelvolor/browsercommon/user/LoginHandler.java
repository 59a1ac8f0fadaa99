/*
 * Handles the UI side of a login result on the looper it was created on, switching on the code
 * that LoginCallback sends.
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

final class LoginHandler extends Handler {
    final LoginActivity activity;
    
    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case LoginActivity.LOGIN_HANDLER_SUCESS:
                // Records the email as typed, untrimmed, with an empty second argument and true,
                // even though the request used the trimmed value. It then toggles the keyboard,
                // shows a toast, starts bookmark sync if asked, and finishes.
                UserHelper.peekInstance().updateLogin(activity.emailEdit.getText().toString(), "", true);
                InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state rather than only hiding it, and runs
                // only when the input method reports itself active.
                if (inputMgr != null && inputMgr.isActive()) {     
                        inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.login_sucess), Toast.LENGTH_SHORT).show();
                
                // Bookmark sync starts before finish, so the user lands there instead of on the
                // previous screen.
                if(activity.fromBookmarks){
                        Intent i = new Intent(activity,SyncBookmarkActivity.class);
                        activity.startActivity(i);
                }
                activity.finish();
                break;
            case LoginActivity.LOGIN_HANDLER_FAIL:
                // A rejected login records the same email with false and keeps the screen open for
                // another attempt.
                UserHelper.peekInstance().updateLogin(activity.emailEdit.getText().toString(), "", false);
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.login_fail), Toast.LENGTH_SHORT).show();
                break;
            case LoginActivity.LOGIN_HANDLER_NETWORK_WRONG:
                // A network error changes no stored state, and the user can press login again.
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.network_wrong), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
