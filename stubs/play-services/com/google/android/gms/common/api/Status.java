// Stand-in for Google Play services (stubs/play-services): a plain replacement that lets the app run without the Play services app.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {
	private final int statusCode;
	private final Intent resolution;

	public Status(int statusCode, Intent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public Status getStatus() {
		return this;
	}

	/** Opens the screen that resolves the status; its answer comes back to onActivityResult. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution == null)
			throw new IntentSender.SendIntentException("no resolution");
		activity.startActivityForResult(resolution, requestCode);
	}
}
