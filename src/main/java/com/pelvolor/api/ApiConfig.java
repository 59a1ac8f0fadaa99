/*
 * Holds process-wide static settings shared by the request and response classes: the server URL
 * set chosen by setEnvironment, logging and charset switches, and login and network flags. The URL
 * fields stay null until setEnvironment runs. The request classes copy apiUrl in their
 * constructors, so setEnvironment has to be called before any request is built. BaseResponse.parse
 * reads charset and logEnabled on every reply and clears loggedIn when the server answers with
 * result 500.
 */
package com.pelvolor.api;

public final class ApiConfig {
	public static String apiUrl;
	public static String feedbackUrl;
	public static String extensionsUrl;
	public static String baseUrl;
	public static String webAppsUrl;
	public static String iconUrl;
	public static String changePasswordUrl;

	/**
	 * Gates every Log call in this package; off by default.
	 */
	public static boolean logEnabled = false;
	/**
	 * Charset name used both to turn reply strings into bytes and to turn decoded bytes back into
	 * JSON text.
	 */
	public static String charset = "UTF-8";
	public static String defaultTag = "";

	/**
	 * 是否已经登录
	 */
	public static boolean loggedIn = false;

	/**
	 * 网络是否可用
	 */
	public static boolean networkAvailable = false;

	/**
	 * Set request environment
	 * 
	 * @param mode
	 *            0, 1 or 2
	 */
	public static void setEnvironment(int mode) {
		// Each mode fills all seven URL fields together. Any value other than 0, 1 or 2 throws
		// before assigning anything, so the previous set of URLs stays as it was.
		switch (mode) {
		case 0:
			baseUrl = "http://dev.appcloud.example/";
			apiUrl = "http://dev.appcloud.example/browser/api";
			feedbackUrl = "http://dev.appcloud.example/browser/feedback";
			extensionsUrl = "http://dev.appcloud.example/browser/extensions";
			webAppsUrl = "http://dev.appcloud.example/browser/webapps";
			iconUrl = "http://dev.appcloud.example/browser/icon";
			changePasswordUrl = "http://dev.appcloud.example/mcloud/user/changepwd";
			break;
		case 1:
			baseUrl = "http://tester.appcloud.example/";
			apiUrl = "http://tester.appcloud.example/browser/api";
			feedbackUrl = "http://tester.appcloud.example/browser/feedback";
			extensionsUrl = "http://tester.appcloud.example/browser/extensions";
			webAppsUrl = "http://tester.appcloud.example/browser/webapps";
			iconUrl = "http://tester.appcloud.example/browser/icon";
			changePasswordUrl = "http://tester.appcloud.example/mcloud/user/changepwd";
			break;
		case 2:
			baseUrl = "http://cloud.appcloud.example/";
			apiUrl = "http://cloud.appcloud.example/browser/api";
			feedbackUrl = "http://cloud.appcloud.example/browser/feedback";
			extensionsUrl = "http://cloud.appcloud.example/browser/extensions";
			webAppsUrl = "http://cloud.appcloud.example/browser/webapps";
			iconUrl = "http://cloud.appcloud.example/browser/icon";
			changePasswordUrl = "http://m.appcloud.example/user/changepwd";
			break;
		default:
			throw new RuntimeException("unknown mode value");
		}
	}
}
