package com.pelvolor.api;

// 同步收藏夹列表回复
public final class SetBookmarkResponse extends BaseResponse {
	/**
	 * Adds no fields of its own beyond BaseResponse.
	 */
	public final String toString() {
		return "SetBookmarkResponse";
	}
}
