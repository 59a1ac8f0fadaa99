/*
 * Request with the "checkextensions" command and no body fields, whose reply is read through a
 * CheckExtensionsResponse.
 */
package com.pelvolor.api;

import android.content.Context;

import org.json.JSONObject;

public final class CheckExtensionsRequest extends BaseRequest {

  private CheckExtensionsResponse mResponse;

  public CheckExtensionsRequest(Context context) {
    super(context, ApiConfig.apiUrl);
  }

  @Override
  protected final JSONObject buildBody() {
    return null;
  }

  @Override
  protected final String getCmd() {
    return "checkextensions";
  }

  @Override
  public final BaseResponse createResponse() {
    // Created on first call and reused afterwards, so every call returns the same object that
    // parse fills.
    if (mResponse == null) {
      mResponse = new CheckExtensionsResponse();
    }
    return mResponse;
  }

  @Override
  public final String toString() {
    return "CheckExtensionsRequest";
  }
}
