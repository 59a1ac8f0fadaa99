/*
 * Turns the sign-up request's outcome into a message for RegisterActivity's handler after closing
 * the spinner.
 */
package com.pelvolor.browsercommon.user;

import android.os.Message;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.RequestListener;
import com.pelvolor.api.SignupResponse;

final class RegisterCallback implements RequestListener {
    final RegisterActivity activity;
    
    RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onSuccess(BaseRequest response) {
            Message msg = new Message();
            // Result 200 maps to REGISTER_HANDLER_SUCESS, 201 to REGISTER_USER_ALREADY_EXISTS, and
            // any other value to REGISTER_HANDLER_FAIL. For example, a 500 result shows the
            // register_check_info toast.
            SignupResponse signupResponse=(SignupResponse)response.createResponse();
            activity.hideProgressDialog();
            switch(signupResponse.getResult()){
                case 200:
                	msg.what = RegisterActivity.REGISTER_HANDLER_SUCESS;
                    activity.handler.sendMessage(msg);
                    break;
                case 201:
                	msg.what = RegisterActivity.REGISTER_USER_ALREADY_EXISTS;
                    activity.handler.sendMessage(msg);
                    break;
                    default:
                    	msg.what = RegisterActivity.REGISTER_HANDLER_FAIL;
                        activity.handler.sendMessage(msg);
                        break;
            }
    }
    @Override
    public final void onFailure() {
    	// Clearing the static request on a network failure means the next attempt has nothing to
    	// cancel; the success path leaves it set.
    	RegisterActivity.registerRequest=null;
    	activity.hideProgressDialog();
        Message msg = new Message();
        msg.what = RegisterActivity.REGISTER_HANDLER_NETWORK_WRONG;
        activity.handler.sendMessage(msg);
    }
}
