/*
 * Reads a server reply into a version number and a list of search engines. getData fetches the
 * parent's JSON object once and reuses it, so getVersion and getEngines parse the same object.
 * Neither method throws on absent or malformed fields: getVersion falls back to -1 and getEngines
 * returns whatever it collected. Parse errors are logged only while ApiConfig.logEnabled is set.
 */
package com.pelvolor.api;

import android.util.Log;

import com.pelvolor.api.model.SearchEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetSearchEngineResponse extends BaseResponse {
    /**
     * Holds the parsed body after the first non-null result from the base class.
     */
    private JSONObject cachedJson;

    @Override
    public final JSONObject getData() {
        // A null result from super is not stored, so later calls ask the base class again.
        if (this.cachedJson == null) {
            this.cachedJson = super.getData();
        }
        return this.cachedJson;
    }

    public final int getVersion() {
        JSONObject data = getData();
        if (data != null) {
            if (data.has("ver")) {
                try {
                    return data.getInt("ver");
                } catch (JSONException e) {
                    if (ApiConfig.logEnabled) {
                        Log.e(toString(), e.toString());
                    }
                }
            }
        }
        // Returned when there is no data, no "ver" key, or "ver" cannot be read as an int.
        return -1;
    }

    public final List<SearchEngine> getEngines() {
        // Capacity 8 only sizes the list; more entries still fit.
        List<SearchEngine> list = new ArrayList(8);
        JSONObject data = getData();
        if (data != null) {
            if (data.has("engines")) {
                try {
                    JSONArray engineArray = data.getJSONArray("engines");
                    int length = engineArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject engineJson = engineArray.getJSONObject(i);
                        if (engineJson != null) {
                            // Entries missing any of "url", "icon" or "title" are skipped without
                            // logging.
                            if (engineJson.has("url") && engineJson.has("icon") && engineJson.has("title")) {
                                list.add(new SearchEngine(engineJson.getString("title"), engineJson.getString("url"), engineJson.getString("icon")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (ApiConfig.logEnabled) {
                        Log.e(toString(), e.toString());
                    }
                }
            }
        }
        return list;
    }

    @Override
    public final String toString() {
        return "GetSearchEngineResponse";
    }
}
