/*
 * Checks the track-location action on a vehicle details page. For a vehicle with a known position
 * it opens the map screen with exactly one marker, titled with the status, placed at the vehicle's
 * coordinates, and zoomed in. For a vehicle without a position it only shows a toast and starts no
 * screen.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenVehicleLocTest extends AppTest {

	@Test
	public void locationOpensTheMapWithTheVehiclesMarker() {
		// Details index 0 is TN01AB1234, the first vehicle in the owner's list.
		VehicleDetailsPager pager = openDetails(0);
		assertTrue(page(pager, 0).findViewById(R.id.txt_trackvehiclelocation).performClick());
		ScreenVehicleLoc loc = next(pager, ScreenVehicleLoc.class);
		assertEquals("TN01AB1234", ((TextView) loc.findViewById(R.id.txt_vehicleno)).getText().toString());
		GoogleMap map = ((SupportMapFragment) loc.getSupportFragmentManager().findFragmentById(R.id.vehloc_map)).getMap();
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		// The coordinates must match the seeded values to within 1e-9 degrees.
		assertEquals(13.0827, marker.getPosition().latitude, 1e-9);
		assertEquals(80.2707, marker.getPosition().longitude, 1e-9);
		assertEquals("MOVING", marker.getTitle());
		// The snippet starts with the time in dd-MM-yyyy HH:mm form, then a newline and the last
		// known address.
		assertTrue(marker.getSnippet().startsWith("17-12-2026 10:15\nAnna Salai, Chennai"));
		// A delta of 0 demands a camera zoom of exactly 15.
		assertEquals(15f, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void vehicleWithNoPositionGivesTheToast() {
		// The second vehicle has no position, so the same click must not leave the pager.
		VehicleDetailsPager pager = openDetails(1);
		assertTrue(page(pager, 1).findViewById(R.id.txt_trackvehiclelocation).performClick());
		assertEquals(app.getString(R.string.VehicleDetails_alert_location), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pager).getNextStartedActivity());
	}
}
