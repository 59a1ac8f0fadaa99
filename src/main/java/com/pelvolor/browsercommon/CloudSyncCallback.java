/*
 * Turns the reply to a cloud bookmark info request into a Message for the sync activity's handler.
 * Result 200 posts 5 with a Bundle holding the item count, update time and user name under the
 * cloud_bookmark_count, cloud_bookmark_time and cloud_bookmark_possessor keys. 201 posts 6, 400
 * posts 8, and a failed request or any other result posts 7.
 */
package com.pelvolor.browsercommon;

import android.os.Bundle;
import android.os.Message;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.GetBookmarkInfoResponse;
import com.pelvolor.api.RequestListener;

final class CloudSyncCallback implements RequestListener {
	final SyncBookmarkActivity activity;

	CloudSyncCallback(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		Message msg = new Message();
		msg.what = 7;
		activity.handler.sendMessage(msg);
	}

	@Override
	public final void onSuccess(BaseRequest request) {
		Message msg = new Message();
		GetBookmarkInfoResponse response = (GetBookmarkInfoResponse) request.createResponse();
		switch (response.getResult()) {
		case 200:
			msg.what = 5;
			Bundle data = new Bundle();
			data.putInt("cloud_bookmark_count", response.getItemNumber());
			data.putLong("cloud_bookmark_time", response.getUpdateTime());
			data.putString("cloud_bookmark_possessor", response.getUserName());
			msg.setData(data);
			activity.handler.sendMessage(msg);
			break;
		case 201:
			msg.what = 6;
			activity.handler.sendMessage(msg);
			break;
		case 400:
			msg.what = 8;
			activity.handler.sendMessage(msg);
			break;
		// Any other result is handled as a failure.
		default:
			onFailure();
			break;
		}
	}
}
