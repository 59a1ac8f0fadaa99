/*
 * Sends one URL to the "checkurl" command and reads the security level and category back through
 * the CheckUrlResponse it creates.
 */
package com.pelvolor.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUrlRequest extends BaseRequest {

  private CheckUrlResponse response;

  private String url;

  public CheckUrlRequest(Context context, String url) {
    super(context, ApiConfig.apiUrl);

    this.url = url;
  }

  @Override
  protected final JSONObject buildBody() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("url", url);
    return obj;
  }

  @Override
  protected final String getCmd() {
    return "checkurl";
  }

  @Override
  public final BaseResponse createResponse() {
    // Created once and reused, so repeated calls return the object that parse fills.
    if (response == null) {
      response = new CheckUrlResponse();
    }
    return response;
  }

  @Override
  public final String toString() {
    return "CheckUrlRequest";
  }
}
