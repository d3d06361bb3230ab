// Stand-in for Google Play services (stubs/play-services): a plain replacement that lets the app run without the Play services app.
package com.google.android.gms.common.api;

public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
