// Stand-in for Google Play services (stubs/play-services): a plain replacement that lets the app run without the Play services app.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static final SettingsApi SettingsApi = new SettingsApi();

	public static final class FusedLocationProviderApi {
		public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
		}
	}

	/** Answers from the device's GPS provider: on is success, off needs the location settings screen. */
	public static final class SettingsApi {
		public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
				LocationSettingsRequest request) {
			LocationManager lm = (LocationManager) client.getContext().getSystemService(android.content.Context.LOCATION_SERVICE);
			Status status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					? new Status(LocationSettingsStatusCodes.SUCCESS, null)
					: new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
							new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
		}
	}
}
