package com.pelvolor.api;

import android.content.Context;

import com.pelvolor.api.model.Bookmark;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 同步收藏夹列表
public final class SetBookmarkRequest extends BaseRequest {
	private int itemCount;
	private String device;
	private List bookmarks;
	private SetBookmarkResponse response;

	/**
	 * n is sent as "itemnumber" as given and is not checked against the list size. The body is
	 * gzipped and encoded, without encryption.
	 */
	public SetBookmarkRequest(Context context, int n, String device, List bookmarks) {
		super(context, ApiConfig.apiUrl);
		itemCount = n;
		this.device = device;
		this.bookmarks = bookmarks;
		setCompression("gzip");
		setEncode("1");
	}

	protected final JSONObject buildBody() throws JSONException {
		JSONObject re = new JSONObject();
		re.put("device", device);
		re.put("itemnumber", itemCount);
		JSONArray jbookmark = new JSONArray();
		// A null or empty list sends an empty "bookmark" array.
		if (bookmarks != null && bookmarks.size() > 0) {
			Iterator iterator = bookmarks.iterator();
			while (iterator.hasNext()) {
				Bookmark model = (Bookmark) iterator.next();
				JSONObject bookmark = new JSONObject();
				// Bookmarks carry a url and no id; folders carry an id, level, order and an edit
				// flag of "1" or "0".
				if (model.isBookmark()) {
					bookmark.put("title", model.getTitle());
					bookmark.put("url", model.getUrl());
					bookmark.put("bookmark", "1");
					bookmark.put("parent", model.getParent());
				} else {
					bookmark.put("id", model.getFolderId());
					bookmark.put("title", model.getTitle());
					bookmark.put("bookmark", "0");
					bookmark.put("parent", model.getParent());
					bookmark.put("level", model.getLevel());
					bookmark.put("order", model.getOrder());
					bookmark.put("edit", model.isEditable() ? "1" : "0");
				}
				jbookmark.put(bookmark);
			}
		}
		re.put("bookmark", jbookmark);
		return re;
	}

	protected final String getCmd() {
		return "setbookmark";
	}

	public final BaseResponse createResponse() {
		// Built once and reused, so repeated sends fill the same response object.
		if (response == null) {
			response = new SetBookmarkResponse();
		}
		return (BaseResponse) response;
	}

	public final String toString() {
		return "SetBookmarkRequest";
	}
}
