/*
 * Runs on the handler after the login delay. It cancels any earlier request held in
 * LoginActivity's static field, builds a new one from the trimmed fields, wires LoginCallback to
 * it and sends it.
 */
package com.pelvolor.browsercommon.user;

import com.pelvolor.api.LoginRequest;

final class LoginRunnable implements Runnable {
    final LoginActivity activity;
    
    LoginRunnable(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        if(LoginActivity.loginRequest!=null){
        	LoginActivity.loginRequest.cancel();
        }
        // Values are trimmed exactly as in the click checks, so what was validated is what gets
        // sent.
        LoginActivity.loginRequest=new LoginRequest(activity.getApplicationContext(),activity.emailEdit.getText().toString().trim(),activity.passwordEdit.getText().toString().trim());
        LoginCallback callback = new LoginCallback(activity);
        LoginActivity.loginRequest.setListener(callback);
        LoginActivity.loginRequest.send();
    }
}
