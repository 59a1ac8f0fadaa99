/*
 * Sends a list of JsonMessage items to the "checksecurity" command, grouped into named JSON arrays
 * by each item's type. The constructor keeps the list and turns on gzip compression, encoding and
 * encryption for this request. buildBody walks the list only when the body is built, so items
 * added to the list before that point are included. The reply is parsed into a
 * CheckSecurityResponse that exposes only the base result code.
 */
package com.pelvolor.api;

import android.content.Context;

import com.pelvolor.api.model.JsonMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CheckSecurityRequest extends BaseRequest {

    private CheckSecurityResponse mResponse;

    /**
     * Kept by reference, not copied; may be null.
     */
    private List<JsonMessage> mItemList;

    public CheckSecurityRequest(Context context, List<JsonMessage> itemList) {
        super(context, ApiConfig.apiUrl);

        this.mItemList = itemList;
        
        this.setCompression("gzip");
        this.setEncode("1");
        // cipher support
        this.setEncrypt("1");
    }

    @Override
    protected final JSONObject buildBody() throws JSONException {
        JSONObject obj = new JSONObject();

        JSONArray appsCollection = null;
        JSONArray urlCollection = null;
        JSONArray qasCollection = null;
        JSONArray deviceCollection = null;
        JSONArray weiboCollection = null;

        // A null or empty list yields an empty object {}.
        if (mItemList != null && !mItemList.isEmpty()) {
            for (JsonMessage item : mItemList) {
                // Types 0 to 4 map, in order, to the five keys written below; any other type is
                // dropped without notice. Within one group, items keep their list order.
                switch (item.getType()) {
                    case 0: {
                        // Each array is created only when its first item arrives, so absent groups
                        // stay null and get no key.
                        if (appsCollection == null) {
                            appsCollection = new JSONArray();
                        }
                        appsCollection.put(item.getJsonData());
                    }
                        break;
                    case 1: {
                        if (urlCollection == null) {
                            urlCollection = new JSONArray();
                        }
                        urlCollection.put(item.getJsonData());
                    }
                        break;
                    case 2: {
                        if (qasCollection == null) {
                            qasCollection = new JSONArray();
                        }
                        qasCollection.put(item.getJsonData());
                    }
                        break;
                    case 3: {
                        if (deviceCollection == null) {
                            deviceCollection = new JSONArray();
                        }
                        deviceCollection.put(item.getJsonData());
                    }
                        break;
                    case 4: {
                        if (weiboCollection == null) {
                            weiboCollection = new JSONArray();
                        }
                        weiboCollection.put(item.getJsonData());
                    }
                        break;
                }
            }

        }

        // Example: items of types 1, 1 and 3 give {"urls":[a,b],"device":[c]}, with none of the
        // other three keys.
        if (appsCollection != null && appsCollection.length() > 0) {
            obj.put("apps", appsCollection);
        }

        if (urlCollection != null && urlCollection.length() > 0) {
            obj.put("urls", urlCollection);
        }

        if (qasCollection != null && qasCollection.length() > 0) {
            obj.put("qas", qasCollection);
        }

        if (deviceCollection != null && deviceCollection.length() > 0) {
            obj.put("device", deviceCollection);
        }

        if (weiboCollection != null && weiboCollection.length() > 0) {
            obj.put("weibo", weiboCollection);
        }

        return obj;
    }

    @Override
    protected final String getCmd() {
        return "checksecurity";
    }

    @Override
    public final BaseResponse createResponse() {
        if (mResponse == null) {
            mResponse = new CheckSecurityResponse();
        }
        return mResponse;
    }

    @Override
    public final String toString() {
        return "CheckSecurityRequest";
    }
}
