/*
 * Login response that adds only a fixed name for logs to the base response.
 */
package com.pelvolor.api;

public final class LoginResponse extends BaseResponse {
    @Override
    public final String toString() {
        return "LoginResponse";
    }
}
