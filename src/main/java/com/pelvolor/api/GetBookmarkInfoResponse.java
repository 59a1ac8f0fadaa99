/*
 * Reads three summary values from the parsed reply data, each with its own fallback: 0 for the
 * item count, 0 for the update time and an empty string for the user name. A fallback is used when
 * data is null, the key is absent, or reading the value throws JSONException, which is logged only
 * when logging is on. All three go through the cached getData below.
 */
package com.pelvolor.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetBookmarkInfoResponse extends BaseResponse {
    /**
     * data数据
     */
    private JSONObject mDataProto;

    /**
     * Keeps the first non-null data object, so a later parse on the same instance does not change
     * what these getters see.
     */
    @Override
    protected final JSONObject getData() {
        if (mDataProto == null) {
            mDataProto = super.getData();
        }
        return mDataProto;
    }

    /**
     * 获取服务器书签的总条数
     * 
     * @return 书签总条数
     */
    public final int getItemNumber() {
        int number = 0;

        final JSONObject data = getData();
        if (data != null && data.has("itemnumber")) {
            try {
                number = data.getInt("itemnumber");
            } catch (JSONException e) {
                if (ApiConfig.logEnabled) {
                    Log.e("GetBookmarkInfoResponse", "getItemNumber:", e);
                }
            }
        }

        return number;
    }

    /**
     * 获取服务器书签的修改时间
     * 
     * @return 修改时间
     */
    public final long getUpdateTime() {
        long time = 0;

        final JSONObject data = getData();
        if (data != null && data.has("updatetime")) {
            try {
                // The time is returned as the raw long from the reply, with no unit conversion
                // here.
                time = data.getLong("updatetime");
            } catch (JSONException e) {
                if (ApiConfig.logEnabled) {
                    Log.e("GetBookmarkInfoResponse", "getUpdateTime:", e);
                }
            }
        }

        return time;
    }

    /**
     * 获取用户名
     * 
     * @return 用户名
     */
    public final String getUserName() {
        // Starts as "" rather than null, so callers can use the result without a null check.
        String user = "";
        final JSONObject data = getData();
        if (data != null && data.has("name")) {
            try {
                user = data.getString("name");
            } catch (JSONException e) {
                if (ApiConfig.logEnabled) {
                    Log.e("GetBookmarkInfoResponse", "userName:", e);
                }
            }
        }

        return user;
    }

    @Override
    public final String toString() {
        return "GetBookmarkInfoResponse";
    }
}
