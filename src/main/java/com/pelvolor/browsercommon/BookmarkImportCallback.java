/*
 * Turns the reply to a bookmark download request into a Message for the sync activity's handler.
 * Result 200 saves the returned bookmarks with Bookmarks.saveBookmarks and posts 3 if that returns
 * true, or 4 otherwise. 201 posts 6, 400 posts 8, and a failed request or any other result posts 0
 * through onFailure.
 */
package com.pelvolor.browsercommon;

import android.os.Message;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.GetBookmarkResponse;
import com.pelvolor.api.RequestListener;
import com.pelvolor.browsercommon.quickaccess.Bookmarks;

final class BookmarkImportCallback implements RequestListener {
	final SyncBookmarkActivity activity;

	BookmarkImportCallback(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		Message msg = new Message();
		msg.what = 0;
		activity.handler.sendMessage(msg);
	}

	@Override
	public final void onSuccess(BaseRequest request) {
		Message msg = new Message();
		// The cast requires the request to build a GetBookmarkResponse; any other type throws
		// ClassCastException here.
		GetBookmarkResponse response = (GetBookmarkResponse) request.createResponse();
		switch (response.getResult()) {
		case 200:
			boolean result = Bookmarks.saveBookmarks(activity, response.getBookmarks());
			if(result) {
				msg.what = 3;
				activity.handler.sendMessage(msg);
			} else {
				msg.what = 4;
				activity.handler.sendMessage(msg);
			}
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
