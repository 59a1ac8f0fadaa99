package com.pelvolor.api;

import a.a.a.d.a.b;
import a.a.a.g_2;

import android.util.Log;
import android.webkit.CookieManager;

import com.pelvolor.api.exception.RequestDisabledException;
import com.pelvolor.api.error.ServerDisabledException;

import org.apache.http.HttpStatus;

final class RequestThread extends Thread {

	private final RequestManager manager;

	RequestThread(RequestManager manager) {
		super();
		this.manager = manager;
	}

	public final void run() {
		b httpClient = null;
		boolean failed = false;
		try {
			// Cancellation is checked before and after the network call; a cancelled run returns
			// with no callback at all.
			if (manager.cancelled) {
				return;
			}
			a.a.a.a.b.f httpRequest = new a.a.a.a.b.f((byte) 0);
			httpRequest.d();
			httpRequest.d();
			CookieManager.getInstance().getCookie(manager.url);
			httpRequest.d();
			manager.request.getLocale().replace("_", "-");
			httpRequest.d();
			manager.request.getRequestProto().toString();
			new a.a.a.c.e();
			a.a.a.a.b.f.f();

			if (!manager.cancelled) {
				httpClient = RequestManager.createHttpClient();

				g_2 httpResponse = httpClient.d();
				manager.response.state = httpResponse.f().a();
				a.a.a.a_2[] headers = httpResponse.a();
				// Only the first header's value is stored as a cookie for the request url.
				if (headers != null && headers.length > 0) {
					CookieManager.getInstance().setCookie(manager.url, headers[0].b());
				}

				if (manager.cancelled) {
					return;
				}
				manager.response.parse(httpResponse);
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
		} catch (RequestDisabledException e) {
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
				httpClient.a().a();
			}
		}
		// Success needs both an HTTP 200 state and no exception.
		if (manager.response.state != HttpStatus.SC_OK || failed) {
			manager.notifyFailure();
		} else {
			manager.notifySuccess();
		}
		// Leaves the manager spent; see RequestManager.
		manager.cancelled = true;
	}
}
