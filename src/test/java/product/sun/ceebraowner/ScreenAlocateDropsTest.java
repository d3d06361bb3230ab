/*
 * Tests the job allocation screen. New jobs start from the trips screen's add icon for the second
 * vehicle, and existing jobs open from a card of the first vehicle's trips. DeviceGeocoder
 * replaces the platform geocoder, so each map position gets an address that the test can predict.
 * Moving the map triggers a lookup whose result fills the drop-point field, and the set button
 * copies it into the tapped row. The tests cover assigning a two-drop job and the alerts for
 * missing points, fields and address. They also check the request for location settings when GPS
 * is off. Finally they open completed and upcoming jobs, including pinch-zooming and dragging a
 * document image.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import product.sun.utilities.TouchImageView;

/**
 * The shadow applies to every test in this class, so no lookup reaches a real service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenAlocateDropsTest.DeviceGeocoder.class)
public class ScreenAlocateDropsTest extends AppTest {

	/** The device's geocoding service: a street line for every position. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.getDefault());
			// Locale.ROOT keeps the decimal point a dot in any default locale, and %.2f rounds, so
			// 13.05, 80.25 gives "Road at 13.05 80.25".
			a.setAddressLine(0, String.format(Locale.ROOT, "Road at %.2f %.2f", latitude, longitude));
			a.setLocality("Chennai");
			a.setAdminArea("Tamil Nadu");
			return Collections.singletonList(a);
		}
	}

	/** A new job for the second vehicle, from the trips screen's add icon. */
	private ScreenAlocateDrops newJob() {
		TripsHistory trips = openTrips(1);
		assertTrue(trips.findViewById(R.id.img_add).performClick());
		return next(trips, ScreenAlocateDrops.class);
	}

	private static void moveMap(ScreenAlocateDrops drops, double lat, double lon) {
		// The map comes from the fragment in the layout, so moving its camera acts like the owner
		// panning the map.
		GoogleMap map = ((CustomMapFragment) drops.getFragmentManager().findFragmentById(R.id.map)).getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
	}

	/** Picks the drop row, moves the map there and sets the point once its address is found. */
	private static void dropPoint(ScreenAlocateDrops drops, int row, double lat, double lon) {
		click(drops, row);
		moveMap(drops, lat, lon);
		EditText found = drops.findViewById(R.id.edt_jobalc_droppoint);
		// The address arrives after the camera move, so the test waits for the geocoder's prefix
		// before setting the point.
		idleUntil(() -> found.getText().toString().startsWith("Road at"));
		click(drops, R.id.txt_jobalc_setdroppoint);
	}

	@Test
	public void newJobWithTwoDropPointsIsAssigned() throws Exception {
		ScreenAlocateDrops drops = newJob();
		dropPoint(drops, R.id.rl_drop_pointbegin, 13.05, 80.25);
		// The row shows the address line, the locality and the area joined by ", ".
		assertEquals("Road at 13.05 80.25, Chennai, Tamil Nadu",
				((TextView) drops.findViewById(R.id.txt_droploc_startingpoint)).getText().toString());
		// Moving the map before the next row is tapped leaves the set point where it was.
		moveMap(drops, 13.50, 80.25);
		// After the map was moved on, the first point's label is left as set.
		dropPoint(drops, R.id.rl_drop_pointtwo, 12.95, 80.15);
		type(drops, R.id.edt_joballocclientname, "Kavi Traders");
		type(drops, R.id.edt_jobalc_ruppersec, "Rs.750");
		click(drops, R.id.txt_assignjob);
		VehicleDetailsPager pager = next(drops, VehicleDetailsPager.class);
		assertEquals(app.getString(R.string.alocatejob_alert_jobcreated), ShadowToast.getTextOfLatestToast());
		idleUntil(() -> page(pager, 1) != null);
		assertEquals("Kavi Traders", ((TextView) page(pager, 1).findViewById(R.id.txt_track_logisticname)).getText().toString());
		assertEquals("Rs.750", ((TextView) page(pager, 1).findViewById(R.id.txt_track_amtpaid)).getText().toString());
		// The typed "Rs.750" is stored as 750. The two points lie about 15.5 km apart in a
		// straight line, and the pattern accepts 15.0 to 15.9 km.
		assertTrue(ownerData().matches(".*\"JobsData\":\"Kavi Traders-750-15\\.[0-9] Km-.*"));
	}

	@Test
	public void missingFieldsPointsAndAddressGiveTheirToasts() {
		ScreenAlocateDrops drops = newJob();
		// Setting before any address has been found gives the drop-address alert.
		click(drops, R.id.rl_drop_pointbegin);
		click(drops, R.id.txt_jobalc_setdroppoint);
		assertEquals(app.getString(R.string.alocatejob_alert_dropaddress), ShadowToast.getTextOfLatestToast());
		dropPoint(drops, R.id.rl_drop_pointbegin, 13.05, 80.25);
		// With only the first point set and both fields empty, the empty-field alert comes first.
		click(drops, R.id.txt_assignjob);
		assertEquals(app.getString(R.string.alocatejob_alert_emptyfield), ShadowToast.getTextOfLatestToast());
		type(drops, R.id.edt_joballocclientname, "Kavi Traders");
		type(drops, R.id.edt_jobalc_ruppersec, "Rs.750");
		// With the fields filled, the missing second point is reported.
		click(drops, R.id.txt_assignjob);
		assertEquals(app.getString(R.string.alocatejob_alert_dropaddress1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsOffAsksForTheLocationSettings() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is switched off before the screen opens, so the check on start sees it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ScreenAlocateDrops drops = newJob();
		ShadowActivity.IntentForResult asked = shadowOf(drops).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
		// The settings screen is started for a result with request code 1000.
		assertEquals(1000, asked.requestCode);
	}

	/** Taps a card on the trips screen's tab (0 Upcoming, 1 Completed). */
	private ScreenAlocateDrops viewJob(int tabIndex) {
		TripsHistory trips = openTrips(0);
		// Waits for the toll image to be written under the app's external Files folder, so the
		// document slider has a picture to load.
		File toll = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/Files/Toll-1.png");
		idleUntil(toll::isFile);
		// Uses the tab's page as TripsHistoryTest.tab returns it, then clicks the card at position
		// 1.
		ListView cards = TripsHistoryTest.tab(trips, tabIndex).findViewById(R.id.joblistView);
		cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
		return next(trips, ScreenAlocateDrops.class);
	}

	@Test
	public void completedJobIsReadOnlyAndShowsItsDocuments() {
		ScreenAlocateDrops job = viewJob(1);
		assertEquals("Chennai Central", ((TextView) job.findViewById(R.id.txt_droploc_startingpoint)).getText().toString());
		assertEquals("Bangalore City", ((TextView) job.findViewById(R.id.txt_address_pointtwo)).getText().toString());
		assertEquals("Sri Traders", ((EditText) job.findViewById(R.id.edt_joballocclientname)).getText().toString());
		assertFalse(job.findViewById(R.id.edt_joballocclientname).isEnabled());
		assertFalse(visible(job.findViewById(R.id.txt_assignjob)));
		click(job, R.id.showdocs);
		ImageSlider slider = next(job, ImageSlider.class);
		idleUntil(() -> slider.findViewById(R.id.jazzy_pager).findViewWithTag("imageview0") != null);
		View page = slider.findViewById(R.id.jazzy_pager).findViewWithTag("imageview0");
		assertEquals("JOB1001", ((TextView) page.findViewById(R.id.txt_docimageheading)).getText().toString());
		assertEquals("Toll", ((TextView) page.findViewById(R.id.DocImg_Name)).getText().toString());
		assertEquals("Rs. 120", ((TextView) page.findViewById(R.id.DocImg_Fare)).getText().toString());
		TouchImageView image = page.findViewById(R.id.Img_DocImage);
		assertNotNull(image.getDrawable());
		// The fitted scale is the baseline that the pinch has to exceed.
		float fitted = scale(image);
		long t = SystemClock.uptimeMillis();
		touch(image, t, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down at (140,140), with its pointer index 1 shifted into the
		// action.
		touch(image, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 140);
		// Each step moves the fingers 15 px further apart on both axes, from 40 to 190 px apart,
		// up to about 4.75x. onScale stops that at 4, and the test only needs a larger scale.
		for (int i = 1; i <= 5; i++)
			touch(image, t + i * 20, MotionEvent.ACTION_MOVE, 100 - i * 15, 100 - i * 15, 140 + i * 15, 140 + i * 15);
		touch(image, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 25, 25, 215, 215);
		assertTrue(scale(image) > fitted);
		float x = values(image)[Matrix.MTRANS_X];
		// POINTER_UP does not update last, so it stays at the final move's first finger, (25,25).
		// Moving to (65,25) while zoomed shifts the image 40 px right.
		touch(image, t + 140, MotionEvent.ACTION_MOVE, 65, 25);
		// The 0.01 tolerance allows for float rounding in the matrix.
		assertEquals(x + 40, values(image)[Matrix.MTRANS_X], 0.01);
	}

	private static float[] values(TouchImageView image) {
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		return v;
	}

	private static float scale(TouchImageView image) {
		return values(image)[Matrix.MSCALE_X];
	}

	/** A touch with one or two fingers at the given x, y pairs. */
	private static void touch(View view, long time, int action, float... xy) {
		// The x and y values come in pairs, one pair per finger, and pointer ids run from 0.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Down time and event time are the same, and pressure and size are 1, so the view and its
		// scale detector accept the event as a finger touch.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void jobWithoutDocumentsSaysSo() {
		ScreenAlocateDrops job = viewJob(0);
		assertEquals("Chennai Port", ((TextView) job.findViewById(R.id.txt_droploc_startingpoint)).getText().toString());
		click(job, R.id.showdocs);
		// The upcoming job has no documents, so showdocs gives the images alert and opens no
		// slider.
		assertEquals(app.getString(R.string.alocatejob_alert_images), ShadowToast.getTextOfLatestToast());
	}
}
