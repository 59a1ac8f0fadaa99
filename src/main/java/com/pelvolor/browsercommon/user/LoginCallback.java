/*
 * Receives the outcome of the login request for LoginActivity, closes its spinner and forwards a
 * message code to the activity's handler, which does the UI work.
 */
package com.pelvolor.browsercommon.user;

import android.os.Message;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.LoginResponse;
import com.pelvolor.api.RequestListener;

final class LoginCallback implements RequestListener {
    final LoginActivity activity;
    
    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onSuccess(BaseRequest response) {
        // A result of 200 becomes LOGIN_HANDLER_SUCESS; 201 and every other value become
        // LOGIN_HANDLER_FAIL. The static request stays set on this path.
        LoginResponse loginResponse=(LoginResponse)response.createResponse();
        Message msg = new Message();
        activity.hideProgressDialog();
       switch (loginResponse.getResult()) {
       case 200:
    	   msg.what = LoginActivity.LOGIN_HANDLER_SUCESS;
           activity.handler.sendMessage(msg);
           break;
       case 201:
           msg.what = LoginActivity.LOGIN_HANDLER_FAIL;
           activity.handler.sendMessage(msg);
           break;
       default:
           msg.what = LoginActivity.LOGIN_HANDLER_FAIL;
           activity.handler.sendMessage(msg);
           break;
       }
    }
    @Override
    public final void onFailure() {
        // Clearing the static request means the next LoginRunnable has nothing to cancel; the
        // failure is reported as LOGIN_HANDLER_NETWORK_WRONG.
        LoginActivity.loginRequest=null;
        activity.hideProgressDialog();
        Message msg = new Message();
        msg.what = LoginActivity.LOGIN_HANDLER_NETWORK_WRONG;
        activity.handler.sendMessage(msg);
    }
}
