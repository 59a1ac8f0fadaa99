/*
 * Reads the "ext" string from the parsed data. It returns null when data was never set or the key
 * is absent, and also when reading throws JSONException, which is logged only when logging is on.
 */
package com.pelvolor.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckExtensionsResponse extends BaseResponse {

  public final String getExtension() {
    String data = null;
    JSONObject value = getData();
    if (value != null) {
      try {
        if(value.has("ext")){
          data = value.getString("ext");
        }
      } catch (JSONException e) {
        if (ApiConfig.logEnabled) {
          Log.e("CheckExtensionsReponse", e.toString());
        }
      }
    }
    return data;
  }
}
