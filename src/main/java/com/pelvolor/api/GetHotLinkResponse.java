/*
 * Reads a version number and a list of links from the parsed reply, both through a getData that
 * caches the first non-null data object. getVersion returns -1 when data or "ver" is missing or
 * unreadable. getHotLinks builds a new SourceLink list on each call and returns an empty list when
 * nothing usable is present.
 */
package com.pelvolor.api;

import android.util.Log;

import com.pelvolor.api.model.SourceLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetHotLinkResponse extends BaseResponse {
    /**
     * Once set, it is never refreshed, so a later parse on this instance is not seen here.
     */
    private JSONObject cacheData;

    @Override
    public final JSONObject getData() {
        if (cacheData == null) {
            cacheData = super.getData();
        }

        return cacheData;
    }

    /**
     * Get data version
     */
    public final int getVersion() {
        int value = -1;

        JSONObject data = getData();
        if (data != null) {
            if (data.has("ver")) {
                try {
                    value = data.getInt("ver");
                } catch (JSONException e) {
                    if (ApiConfig.logEnabled) {
                        Log.e("GetHotLinkResponse", e.toString());
                    }
                }
            }
        }

        return value;
    }

    /**
     * Get all hot link collection
     */
    public final List getHotLinks() {
        List data = new ArrayList(8);

        JSONObject value = getData();
        if (value != null) {
            if (value.has("hotlinks")) {
                try {
                    final JSONArray array = value.getJSONArray("hotlinks");

                    final int size = array.length();
                    for (int i = 0; i < size; i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            // Entries lacking any of url, src or title are skipped rather than
                            // failing the call.
                            if (obj.has("url") && obj.has("src")
                                    && obj.has("title")) {
                                // The constructor takes title first, then url, then src, an order
                                // different from the key checks above.
                                data.add(new SourceLink(obj.getString("title"), obj
                                        .getString("url"), obj.getString("src")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException stops the loop; links read before the bad entry are still
                    // returned.
                    if (ApiConfig.logEnabled) {
                        Log.e("GetHotLinkResponse", e.toString());
                    }
                }
            }
        }

        return data;
    }

    @Override
    public final String toString() {
        return "GetHotLinkResponse";
    }
}
