/*
 * Runs after the 2000 ms delay. It cancels any earlier sign-up still held in the static field,
 * builds a SignupRequest from the four trimmed fields, attaches RegisterCallback and sends it.
 */
package com.pelvolor.browsercommon.user;

import com.pelvolor.api.SignupRequest;

final class RegisterRunnable implements Runnable {
    final RegisterActivity activity;
    RegisterRunnable(RegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        if(RegisterActivity.registerRequest!=null){
        	RegisterActivity.registerRequest.cancel();
        }
        // The mobile number is passed even when blank, as an empty string, because validation
        // allows an empty mobile.
        RegisterActivity.registerRequest=new SignupRequest(activity.getApplicationContext(),activity.emailEdit.getText().toString().trim(),activity.passwordEdit.getText().toString().trim(),activity.nameEdit.getText().toString().trim(),activity.mobileEdit.getText().toString().trim());
        RegisterCallback callback = new RegisterCallback(activity);
        RegisterActivity.registerRequest.setListener(callback);
        RegisterActivity.registerRequest.send();
    }
}
