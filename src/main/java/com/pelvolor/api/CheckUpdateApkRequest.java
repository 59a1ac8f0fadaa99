/*
 * Asks the "checkupdate" command about a newer package, sending the platform name and the OS
 * version and screen size given to the constructor. The reply is read through
 * CheckUpdateApkResponse after calling its parseResponse.
 */
package com.pelvolor.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUpdateApkRequest extends BaseRequest {

  private CheckUpdateApkResponse mResponse;

  private int osVersion;

  private String screenSize;

  public CheckUpdateApkRequest(Context context, int osVersion, String screenSize) {
    super(context, ApiConfig.apiUrl);

    this.osVersion = osVersion;
    this.screenSize = screenSize;
  }

  @Override
  protected final JSONObject buildBody() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("os", "android");
    // The version goes out as a string, so 19 is sent as "19"; the platform field is always
    // "android".
    obj.put("osver", String.valueOf(osVersion));
    obj.put("screensize", screenSize);

    return obj;
  }

  @Override
  protected final String getCmd() {
    return "checkupdate";
  }

  @Override
  public final BaseResponse createResponse() {
    if (mResponse == null) {
      mResponse = new CheckUpdateApkResponse();
    }
    return mResponse;

  }

  @Override
  public final String toString() {
    return "CheckUpdateApkRequest";
  }
}
