// Stand-in for Google Play services (stubs/play-services): a plain replacement that lets the app run without the Play services app.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
}
