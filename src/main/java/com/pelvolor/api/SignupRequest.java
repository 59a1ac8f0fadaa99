package com.pelvolor.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

// 注册
public final class SignupRequest extends BaseRequest {
	private String email;
	private String password;
	private String name;
	private String mobile;
	private SignupResponse response;

	/**
	 * badge is sent as "password", signature as "name" and authKitController as "mobile". The body
	 * is encrypted and encoded, not compressed.
	 */
	public SignupRequest(Context context, String email, String badge, String signature,
			String authKitController) {
		super(context, ApiConfig.apiUrl);
		this.email = email;
		password = badge;
		name = signature;
		mobile = authKitController;
		setEncrypt("1");
		setEncode("1");
	}

	protected final JSONObject buildBody() throws JSONException {
		JSONObject re = new JSONObject();
		re.put("email", email);
		re.put("password", password);
		re.put("name", name);
		re.put("mobile", mobile);
		return re;
	}

	protected final String getCmd() {
		return "signup";
	}

	public final BaseResponse createResponse() {
		if (response == null) {
			response = new SignupResponse();
		}
		return (BaseResponse) response;
	}

	public final String toString() {
		return "SignupRequest";
	}
}
