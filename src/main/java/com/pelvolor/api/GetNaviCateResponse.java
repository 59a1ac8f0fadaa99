/*
 * Reads a version and a list of title and URL pairs from the parsed reply, both through a getData
 * that keeps the first non-null data object it sees. getVersion falls back to -1 and getNaviCates
 * to an empty list when data or the key is missing.
 */
package com.pelvolor.api;

import android.util.Log;

import com.pelvolor.api.model.HtmlSnippet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetNaviCateResponse extends BaseResponse {

    private JSONObject mDataProto;

    /**
     * Widened to public. Because of the caching, a later parse on the same instance does not reach
     * these getters.
     */
    @Override
    public final JSONObject getData() {
        if (mDataProto == null) {
            mDataProto = super.getData();
        }
        return mDataProto;
    }

    public final int getVersion() {
        int value = -1;
        JSONObject data = getData();
        if (data != null) {
            if (data.has("ver")) {
                try {
                    value = data.getInt("ver");
                } catch (JSONException e) {
                    if (ApiConfig.logEnabled) {
                        Log.e("GetNaviCateResponse", e.toString());
                    }
                }
            }
        }
        return value;
    }

    public final List getNaviCates() {
        List data = new ArrayList(8);

        JSONObject dataProto = getData();
        if (dataProto != null) {
            if (dataProto.has("navi")) {
                try {
                    final JSONArray array = dataProto.getJSONArray("navi");
                    final int size = array.length();
                    for (int i = 0; i < size; i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            // Entries need both url and title; others are skipped, and HtmlSnippet
                            // takes title before url.
                            if (obj.has("url") && obj.has("title")) {
                                data.add(new HtmlSnippet(obj.getString("title"), obj
                                        .getString("url")));
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A JSONException ends the loop, so the list keeps only entries read before
                    // the bad one.
                    if (ApiConfig.logEnabled) {
                        Log.e("GetNaviCateResponse", e.toString());
                    }
                }
            }
        }
        return data;
    }

    @Override
    public final String toString() {
        return "GetNaviCateResponse";
    }
}
