/*
 * Adds only a fixed toString, so a caller gets nothing beyond parse and getResult from this reply.
 */
package com.pelvolor.api;

public final class CheckSecurityResponse extends BaseResponse {

    @Override
    public final String toString() {
        return "CheckSecurityResponse";
    }
}
