package com.pelvolor.api;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one BaseRequest on a worker thread and relays the outcome to the listener. After a run,
 * cancelled is left true, so a second execute on the same manager returns with no callback.
 */
final class RequestManager {
	static final boolean debug = ApiConfig.logEnabled;
	private Context context;
	private RequestListener listener;
	BaseRequest request;
	BaseResponse response;
	protected volatile boolean cancelled = false;
	String url;

	public RequestManager(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	static HttpURLConnection createHttpClient(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connect timeout is 10 s and read timeout is 30 s.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		return connection;
	}

	final void notifyFailure() {
		RequestListener current = listener;
		if (current != null) {
			current.onFailure();
		}
	}

	final void execute(BaseRequest baseRequest, BaseResponse baseResponse) {
		request = baseRequest;
		response = baseResponse;
		// Listener callbacks from a run arrive on this new thread, not the caller's.
		new RequestThread(this).start();
	}

	final void setListener(RequestListener listener) {
		this.listener = listener;
	}

	final void notifySuccess() {
		RequestListener current = listener;
		if (current != null) {
			current.onSuccess(request);
		}
	}

	/**
	 * Clearing the listener means no callback reaches it even if the thread finishes later.
	 */
	final void cancel() {
		listener = null;
		cancelled = true;
	}
}
