package com.pelvolor.api;

import android.util.Log;
import android.webkit.CookieManager;

import com.pelvolor.api.error.CommandDisabledException;
import com.pelvolor.api.error.ServerDisabledException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class RequestThread extends Thread {

	private final RequestManager manager;

	RequestThread(RequestManager manager) {
		super();
		this.manager = manager;
	}

	public final void run() {
		HttpURLConnection httpClient = null;
		boolean failed = false;
		try {
			// Cancellation is checked before and after the network call; a cancelled run returns
			// with no callback at all.
			if (manager.cancelled) {
				return;
			}
			httpClient = RequestManager.createHttpClient(manager.url);
			httpClient.setRequestMethod("POST");
			httpClient.setRequestProperty("Content-Type", "application/json; charset=" + ApiConfig.charset);
			String cookie = CookieManager.getInstance().getCookie(manager.url);
			if (cookie != null) {
				httpClient.setRequestProperty("Cookie", cookie);
			}
			httpClient.setRequestProperty("Accept-Language", manager.request.getLocale().replace("_", "-"));
			byte[] body = manager.request.getRequestProto().toString().getBytes(ApiConfig.charset);
			httpClient.setDoOutput(true);
			httpClient.setFixedLengthStreamingMode(body.length);

			if (!manager.cancelled) {
				OutputStream out = httpClient.getOutputStream();
				out.write(body);
				out.close();
				manager.response.state = httpClient.getResponseCode();
				// Only the first Set-Cookie value is stored as a cookie for the request url.
				String setCookie = null;
				for (int i = 1; setCookie == null && httpClient.getHeaderFieldKey(i) != null; i++) {
					if ("Set-Cookie".equalsIgnoreCase(httpClient.getHeaderFieldKey(i))) {
						setCookie = httpClient.getHeaderField(i);
					}
				}
				if (setCookie != null) {
					CookieManager.getInstance().setCookie(manager.url, setCookie);
				}

				if (manager.cancelled) {
					return;
				}
				InputStream in = httpClient.getInputStream();
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					text.write(buffer, 0, n);
				}
				in.close();
				manager.response.parse(text.toString(ApiConfig.charset));
			} else {
				return;
			}
		} catch (ServerDisabledException e) {
			// Marks the session logged out, so every later send fails at once until loggedIn is
			// set again.
			ApiConfig.loggedIn = false;
			if (RequestManager.debug) {
				Log.e("RequestManager", e.toString() + e.getMessage());
			}
			failed = true;
		} catch (CommandDisabledException e) {
			// Switches this request class off for the rest of the process.
			manager.request.disable();
			if (RequestManager.debug) {
				Log.e("RequestManager", e.toString() + e.getMessage());
			}
			failed = true;
		} catch (Exception e) {
			if (RequestManager.debug) {
				Log.e("RequestManager", e.toString() + e.getMessage());
			}
			failed = true;
		} finally {
			if (httpClient != null) {
				httpClient.disconnect();
			}
		}
		// Success needs both an HTTP 200 state and no exception.
		if (manager.response.state != HttpURLConnection.HTTP_OK || failed) {
			manager.notifyFailure();
		} else {
			manager.notifySuccess();
		}
		// Leaves the manager spent; see RequestManager.
		manager.cancelled = true;
	}
}
