package com.pelvolor.api;

/**
 * Called on the request's worker thread, except for failures found in send, which arrive on the
 * caller's thread.
 */
public interface RequestListener {

	public void onSuccess(BaseRequest baseRequest);

	public void onFailure();
}
