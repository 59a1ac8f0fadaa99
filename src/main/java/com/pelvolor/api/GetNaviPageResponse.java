/*
 * Reads a version and a single navigation page from the parsed reply. Unlike the category reply,
 * "navi" here is one object, not an array.
 */
package com.pelvolor.api;

import android.util.Log;

import com.pelvolor.api.model.HtmlSnippet;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetNaviPageResponse extends BaseResponse {
    /**
     * Holds the first non-null data object; later parse calls on this instance are not seen.
     */
    private JSONObject mDataProto;

    @Override
    public final JSONObject getData() {
        if (mDataProto == null) {
            mDataProto = super.getData();
        }
        return mDataProto;
    }

    public final int getVersion() {
        int value = -1;
        final JSONObject dataProto = getData();
        if (dataProto != null && dataProto.has("ver")) {
            try {
                value = dataProto.getInt("ver");
            } catch (JSONException e) {
                if (ApiConfig.logEnabled) {
                    Log.e("GetNaviPageResponse", e.toString());
                }
            }
        }
        return value;
    }

    public final HtmlSnippet getNaviPage() {
        // Starts as an HtmlSnippet with empty title and URL, so the method never returns null.
        // That placeholder comes back when data, "navi" or either of its keys is missing, or when
        // a read fails.
        HtmlSnippet data = new HtmlSnippet("", "");

        JSONObject value = getData();
        if (value != null) {
            if (value.has("navi")) {
                try {
                    final JSONObject navi = value.getJSONObject("navi");
                    if (navi != null) {
                        if (navi.has("url") && navi.has("title")) {
                            // Title goes first and url second, the same argument order as in
                            // GetNaviCateResponse.
                            data = new HtmlSnippet(navi.getString("title"),
                                    navi.getString("url"));
                        }
                    }

                } catch (JSONException e) {
                    if (ApiConfig.logEnabled) {
                        Log.e("GetNaviPageResponse", e.toString());
                    }
                }
            }
        }

        return data;
    }

    @Override
    public final String toString() {
        return "GetNaviPageResponse";
    }
}
