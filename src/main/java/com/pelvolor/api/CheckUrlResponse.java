/*
 * Reads the "securitylevel" and "category" strings from the reply data. Each returns null when
 * data or its key is missing or the read fails.
 */
package com.pelvolor.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUrlResponse extends BaseResponse {
  private JSONObject mDataProto;

  /**
   * Widens getData to public and caches the first non-null result. If parse later runs again on
   * this instance, the cached object, not the new data, is returned.
   */
  @Override
  public final JSONObject getData() {
    if (mDataProto == null) {
      mDataProto = super.getData();
    }

    return mDataProto;
  }

  public final String getSecurityLevel() {
    String value = null;
    JSONObject data = getData();
    if (data != null) {
      try {
        if (data.has("securitylevel")) {
          value = data.getString("securitylevel");
        }
      } catch (JSONException e) {
        if (ApiConfig.logEnabled) {
          Log.e("CheckUrlResponse", e.toString());
        }
      }

    }
    return value;
  }

  public final String getCategory() {
    String value = null;

    JSONObject data = getData();
    if (data != null) {
      try {
        if (data.has("category")) {
          value = data.getString("category");
        }
      } catch (JSONException e) {
        if (ApiConfig.logEnabled) {
          Log.e("CheckUrlResponse", e.toString());
        }
      }
    }
    return value;
  }

  @Override
  public final String toString() {
    return "CheckUrlResponse";
  }
}
