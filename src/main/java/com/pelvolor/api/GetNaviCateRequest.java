/*
 * Requests navigation categories with the "getnavicates" command, sending the caller's version as
 * "ver". GetNaviCateResponse returns the reply's "ver", or -1 when absent, alongside the category
 * list.
 */
package com.pelvolor.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetNaviCateRequest extends BaseRequest {

  private GetNaviCateResponse mResponse;

  /**
   * Always overwritten by the constructor, so -1 is sent only if the caller passes it.
   */
  private int version = -1;

  public GetNaviCateRequest(Context context, int version) {
    super(context, ApiConfig.apiUrl);

    this.version = version;
  }

  @Override
  protected final JSONObject buildBody() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("ver", version);
    return obj;
  }

  @Override
  protected final String getCmd() {
    return "getnavicates";
  }

  @Override
  public final BaseResponse createResponse() {
    if (mResponse == null) {
      mResponse = new GetNaviCateResponse();
    }

    return mResponse;
  }

  @Override
  public final String toString() {
    return "GetNaviCateRequest";
  }
}
