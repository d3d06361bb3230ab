// Stand-in for Google Play services (stubs/play-services): a plain replacement that lets the app run without the Play services app.
package com.google.android.gms.common.api;

/** The result is known when the call is made, so the callback gets it at once. */
public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
