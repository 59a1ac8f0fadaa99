/*
 * Fetches the bookmark list with the "getbookmark" command and no body fields. The reply's
 * GetBookmarkResponse turns the "bookmark" array into Bookmark objects.
 */
package com.pelvolor.api;

import android.content.Context;

import org.json.JSONObject;

public final class GetBookmarkRequest extends BaseRequest {
    /**
     * Filled on the first createResponse call and returned by every later one, so the caller and
     * parse share this single instance.
     */
    private GetBookmarkResponse mResponse;

    public GetBookmarkRequest(Context context) {
        super(context, ApiConfig.apiUrl);
    }

    /*
     * (non-Javadoc)
     * @see com.pelvolor.api.BaseRequest#buildBody()
     */
    @Override
    protected final JSONObject buildBody() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.pelvolor.api.BaseRequest#getCmd()
     */
    @Override
    protected final String getCmd() {
        return "getbookmark";
    }

    /*
     * (non-Javadoc)
     * @see com.pelvolor.api.BaseRequest#createResponse()
     */
    @Override
    public final BaseResponse createResponse() {
        if (mResponse == null) {
            mResponse = new GetBookmarkResponse();
        }

        return mResponse;
    }

    @Override
    public final String toString() {
        return "GetBookmarkRequest";
    }
}
