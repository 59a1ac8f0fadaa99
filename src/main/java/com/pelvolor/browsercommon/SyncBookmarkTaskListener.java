/*
 * Turns an upload request's outcome into a handler message for SyncBookmarkActivity, so the UI
 * work happens in SyncBookmarkHandler rather than in the request callback.
 */
package com.pelvolor.browsercommon;

import android.os.Message;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.RequestListener;
import com.pelvolor.api.SetBookmarkResponse;

final class SyncBookmarkTaskListener implements RequestListener {
    final SyncBookmarkActivity activity;

    SyncBookmarkTaskListener(SyncBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(BaseRequest req) {
        Message message = new Message();
        // The response is created from the request and cast to SetBookmarkResponse; any other type
        // would throw ClassCastException here.
        SetBookmarkResponse response = (SetBookmarkResponse)req.createResponse();
        // Result 200 becomes message 2 (upload success) and 400 becomes message 8 (open login).
        // Any other result is handled as a failure.
        switch (response.getResult()) {
            case 200:
                message.what = 2;
                this.activity.handler.sendMessage(message);
                break;
            case 400:
                message.what = 8;
                this.activity.handler.sendMessage(message);
                break;
            default:
                onFailure();
                break;
        }
    }

    @Override
    public final void onFailure() {
        // Code 0 makes SyncBookmarkHandler show the cloud sync failure toast.
        Message message = new Message();
        message.what = 0;
        this.activity.handler.sendMessage(message);
    }
}
