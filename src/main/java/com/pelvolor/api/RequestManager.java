package com.pelvolor.api;

import a.a.a.d.a.b;

import android.content.Context;

import org.apache.http.params.HttpConnectionParams;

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

	static b createHttpClient() {
		a.a.a.f.b params = new a.a.a.f.b();
		// Connect timeout is 10 s and read timeout is 30 s.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		a.a.a.f.d.a();
		a.a.a.b.a.a_2.a();
		return new b((byte) 0);
	}

	final void notifyFailure() {
		if (listener != null) {
			listener.onFailure();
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
		if (listener != null) {
			listener.onSuccess(request);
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
