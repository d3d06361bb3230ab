// Stand-in for Google Play services (stubs/play-services): a plain replacement that lets the app run without the Play services app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	private final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}

	CameraPosition apply(CameraPosition current) {
		return position;
	}
}
