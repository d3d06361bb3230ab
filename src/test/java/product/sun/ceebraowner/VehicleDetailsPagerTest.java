/*
 * Drives the vehicle details pager through the full login flow against the owner web service that
 * AppTest starts. It checks one page's fields, downloaded documents and driver photo, the tabs,
 * prev/next moves, the cube turn while dragging, the call dialog, the address dialogs and the
 * Testing screen. Pages are found by their "myview" plus position tag. Anything loaded in the
 * background is awaited with idleUntil before it is asserted.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ownerapi.OwnerApi;
import product.sun.utilities.JazzyViewPager;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsPagerTest extends AppTest {

	/**
	 * Casts without checking, so an id whose view is not a TextView fails with ClassCastException
	 * instead of an assertion.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void pageShowsTheVehicleWithItsDriverPhotoAndDocuments() {
		VehicleDetailsPager pager = openDetails(0);
		View page = page(pager, 0);
		assertEquals("TN01AB1234", text(page, R.id.txt_trackvehiclenumber));
		assertEquals("MOVING", text(page, R.id.txt_trackvehiclestatus));
		assertEquals("Anna Salai, Chennai", text(page, R.id.txt_trackvehiclelocation));
		assertEquals("Murugan", text(page, R.id.txt_trackdrivername));
		assertEquals("Large Truck", text(page, R.id.txt_trackvehicletype));
		assertEquals("42 Km/hr", text(page, R.id.txt_track_speed));
		assertEquals("15230 Km", text(page, R.id.txt_track_vehicleodometer));
		assertEquals("Lakshmi Stores", text(page, R.id.txt_track_logisticname));
		assertEquals("Rs.900", text(page, R.id.txt_track_amtpaid));
		assertEquals("54.0 Km", text(page, R.id.txt_track_distbetwetwopoint));
		// Besides the text fields, the progress bar and the adapter count of 2 come from the
		// owner's seeded data; the count means one page per vehicle.
		assertEquals(40, ((ProgressBar) page.findViewById(R.id.progressBar)).getProgress());
		assertEquals("2", text(page, R.id.track_txt_documents));
		assertEquals("Rs.120", text(page, R.id.track_txt_vehiclefare));
		assertEquals(2, ((JazzyViewPager) pager.findViewById(R.id.jazzy_pager)).getAdapter().getCount());

		ViewGroup gallery = page.findViewById(R.id.mygallery);
		// The two documents download in the background, so the gallery is empty at first and only
		// fills later.
		idleUntil(() -> gallery.getChildCount() == 2);
		// Each downloaded document is saved under the app's Files folder in external storage,
		// keeping the file name it has in the seed.
		File files = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/Files");
		assertTrue(new File(files, "RC-1.png").isFile());
		assertTrue(new File(files, "Toll-1.png").isFile());
		ImageView photo = page.findViewById(R.id.img_trackdriverphoto);
		// The photo arrives asynchronously through Picasso, whose singleton AppTest clears for
		// every test; 80 is the served image's width.
		idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(80, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		View scroller = page.findViewById(R.id.HS_ImageViewer);
		// The documents and fare boxes act as tabs: the first shows the image scroller and the
		// second hides it again.
		click(page, R.id.ll_vehicledocs);
		assertTrue(visible(scroller));
		click(page, R.id.ll_vehiclefare);
		assertFalse(visible(scroller));
	}

	@Test
	public void documentsDownloadedForAPageStayOnIt() throws Exception {
		String toll = "doc|TN01AB1234|Toll-1.png|120|JOB1001";
		// Appends two documents for the second vehicle after the first vehicle's toll line. Each
		// gallery must then hold exactly its own two items, so a download placed on the wrong page
		// keeps the counts from settling at 2.
		replaceApi(new OwnerApi(seedWith(toll, toll + "\ndoc|TN02CD5678|driver-1.png|50|NA\ndoc|TN02CD5678|RC-1.png|0|NA")));
		VehicleDetailsPager pager = openDetails(0);
		ViewGroup first = page(pager, 0).findViewById(R.id.mygallery), second = page(pager, 1).findViewById(R.id.mygallery);
		idleUntil(() -> first.getChildCount() == 2 && second.getChildCount() == 2);
		assertNotNull(withText(first, "RC"));
		assertNotNull(withText(first, "Toll"));
		assertNotNull(withText(second, "driver"));
	}

	/**
	 * Overloads AppTest's click(Activity, int) so that ids are looked up inside a single page,
	 * since every page repeats the same ids.
	 */
	private static void click(View page, int id) {
		assertTrue(page.findViewById(id).performClick());
	}

	@Test
	public void prevAndNextMoveBetweenVehicles() {
		VehicleDetailsPager pager = openDetails(0);
		JazzyViewPager jazzy = pager.findViewById(R.id.jazzy_pager);
		// Each page has its own prev and next buttons, so the move back uses page 1's prev. Moving
		// forward also stores the position in Constants.VehicleListPosition.
		click(page(pager, 0), R.id.next);
		assertEquals(1, jazzy.getCurrentItem());
		assertEquals(1, product.sun.utilities.Constants.VehicleListPosition);
		click(page(pager, 1), R.id.prev);
		assertEquals(0, jazzy.getCurrentItem());
	}

	@Test
	public void pagesTurnLikeACubeWhileDragged() {
		VehicleDetailsPager pager = openDetails(0);
		JazzyViewPager jazzy = pager.findViewById(R.id.jazzy_pager);
		assertTrue(jazzy.beginFakeDrag());
		// Dragging left by half the width gives an offset near 0.5. JazzyViewPager's CubeOut
		// branch then turns the left page to about -45 degrees and the right page to about +45;
		// the Stack effect rotates nothing, so these signs only hold under CubeOut.
		jazzy.fakeDragBy(-jazzy.getWidth() / 2f);
		assertTrue(page(pager, 0).getRotationY() < 0);
		assertTrue(page(pager, 1).getRotationY() > 0);
		jazzy.endFakeDrag();
	}

	@Test
	public void driverBoxAsksThenCallsTheDriver() {
		VehicleDetailsPager pager = openDetails(0);
		click(page(pager, 0), R.id.ll_trackdriverimage);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call Murugan?", shadowOf(ask).getTitle().toString());
		assertEquals("+91 9123456780", shadowOf(ask).getMessage().toString());
		// The dialog shows the number as "+91 9123456780", yet the call intent carries only
		// "tel:9123456780". The call can start because AppTest grants the app's required
		// permissions.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(pager).getNextStartedActivity()) != null);
		Intent call = started[0];
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9123456780", call.getDataString());
	}

	@Test
	public void sourceAndDestinationShowTheTripAddresses() {
		VehicleDetailsPager pager = openDetails(0);
		click(page(pager, 0), R.id.rl_sourceaddr);
		assertEquals("Chennai Port", shownAddress());
		click(page(pager, 0), R.id.rl_destaddr);
		assertEquals("Chengalpattu", shownAddress());
		click(page(pager, 0), R.id.next);
		click(page(pager, 1), R.id.rl_sourceaddr);
		// The second vehicle has no trip addresses, so its source dialog shows the fallback text.
		assertEquals("No Address Available", shownAddress());
	}

	private static String shownAddress() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.txt_selecteddropaddress)).getText().toString();
	}

	@Test
	public void testingScreenShowsTheSamePages() {
		loginAsOwner();
		// Built with no intent after the login, so what this screen shows depends on state the
		// login left behind.
		Testing testing = Robolectric.buildActivity(Testing.class).setup().get();
		idleUntil(() -> page(testing, 0) != null);
		assertEquals("TN01AB1234", text(page(testing, 0), R.id.txt_trackvehiclenumber));
		assertNotNull(page(testing, 1));
		assertEquals("Selvam", text(page(testing, 1), R.id.txt_trackdrivername));
		ImageView photo = page(testing, 0).findViewById(R.id.img_trackdriverphoto);
		idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
	}
}
