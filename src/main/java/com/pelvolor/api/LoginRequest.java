/*
 * Builds the "login" command, whose JSON body carries the given email and password. The request is
 * sent to ApiConfig.apiUrl with the encrypt and encode flags both set to "1". Its response object
 * is created lazily and reused.
 */
package com.pelvolor.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRequest extends BaseRequest {
    private LoginResponse loginResponse;
    private String email;
    private String password;

    public LoginRequest(Context context, String email, String password) {
        super(context, ApiConfig.apiUrl);
        this.email = email;
        this.password = password;
        setEncrypt("1");
        setEncode("1");
    }

    @Override
    protected final JSONObject buildBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("email", this.email);
        body.put("password", this.password);
        return body;
    }

    @Override
    public final BaseResponse createResponse() {
        // Repeated calls return the same LoginResponse, so results land in the object a caller
        // already holds.
        if (this.loginResponse == null) {
            this.loginResponse = new LoginResponse();
        }
        return this.loginResponse;
    }

    @Override
    protected final String getCmd() {
        return "login";
    }

    @Override
    public final String toString() {
        return "LoginRequest";
    }
}
