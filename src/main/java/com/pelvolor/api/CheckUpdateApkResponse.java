/*
 * Copies the update fields from the parsed data into plain fields. parseResponse must run after
 * parse, since until then every getter returns null or 0.
 */
package com.pelvolor.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUpdateApkResponse extends BaseResponse {
	private String versionName;

	private String url;

	private String updateInfo;

	private int fileSize;

	private String fileMd5;

	public final String getVersionName() {
		return versionName;
	}

	public final String getUrl() {
		return url;
	}

	public final int getFileSize() {
		return fileSize;
	}

	public final String getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * Returns true whenever data exists, even if none of the keys is present. It returns false
	 * when data is null or a read throws JSONException; fields read before the failure keep their
	 * values.
	 */
	public final boolean parseResponse() {
		try {
			JSONObject dataProto = this.getData();
			if (dataProto != null) {
				if (dataProto.has("vername")) {
					versionName = dataProto.getString("vername");
				}

				if (dataProto.has("url")) {
					url = dataProto.getString("url");
				}

				if (dataProto.has("filesize")) {
					final String s = dataProto.getString("filesize");
					if (ApiConfig.logEnabled) {
						Log.d("CheckUpdateApkResponse", "filesize=" + s);
					}
					// The size arrives as a string. A non-numeric value makes Integer.valueOf
					// throw NumberFormatException, which the catch below does not handle, so it
					// reaches the caller.
					fileSize = Integer.valueOf(s);
				}

				if (dataProto.has("filemd5")) {
					fileMd5 = dataProto.getString("filemd5");
				}

				if (dataProto.has("updateinfo")) {
					updateInfo = dataProto.getString("updateinfo");
				}

				return true;
			}
		} catch (JSONException e) {
			if (ApiConfig.logEnabled) {
				Log.e("CheckUpdateApkResponse", e.toString());
			}
		}

		return false;
	}
}
