/*
 * Request with the "getbookmarkinfo" command and no body fields; its GetBookmarkInfoResponse
 * reports the server's bookmark count, update time and user name.
 */
package com.pelvolor.api;

import android.content.Context;

import org.json.JSONObject;

public final class GetBookmarkInfoRequest extends BaseRequest {

    private GetBookmarkInfoResponse mResponse;

    public GetBookmarkInfoRequest(Context context) {
        super(context, ApiConfig.apiUrl);
    }

    @Override
    protected final JSONObject buildBody() {
        return null;
    }

    @Override
    protected final String getCmd() {
        return "getbookmarkinfo";
    }

    @Override
    public final BaseResponse createResponse() {
        // Lazily created and then reused for every call.
        if (mResponse == null) {
            mResponse = new GetBookmarkInfoResponse();
        }
        return mResponse;
    }

    @Override
    public final String toString() {
        return "GetBookmarkInfoRequest";
    }

}
