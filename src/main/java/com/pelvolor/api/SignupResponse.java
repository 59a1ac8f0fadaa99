package com.pelvolor.api;

// 注册回复
public final class SignupResponse extends BaseResponse {
	/**
	 * Adds no fields of its own beyond BaseResponse.
	 */
	public final String toString() {
		return "SignupResponse";
	}
}
