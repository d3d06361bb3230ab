/*
 * Drives the vehicle list screen after an owner logs in. The list has one row per paid vehicle and
 * a final AddVehicle entry, and the tests cover search, manual and timed refresh, the update
 * prompt, the features not yet offered, logout, clearing, and swipe-to-delete. Some tests change
 * the owner's data on the API from a background thread with assignJobOnTheStandIn, then wait for
 * the screen to show the change. Row checks build views straight from the adapter, but the swipe
 * test uses the ListView's own laid-out children.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ownerapi.OwnerApi;
import product.sun.utilities.Constants;

@RunWith(RobolectricTestRunner.class)
public class ScreenVehicleListTest extends AppTest {

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	/**
	 * Passing null as convertView makes the adapter build a new view, so the row can be read
	 * whether or not it is on screen.
	 */
	private static View row(ListView rows, int position) {
		return rows.getAdapter().getView(position, null, rows);
	}

	@Test
	public void rowsShowEachPaidSlotWithTheLicenceLabelOnlyWhenExpiring() {
		// The owner's list has three rows: TN01AB1234, TN02CD5678 and AddVehicle.
		ListView rows = loginAsOwner().findViewById(R.id.listView);
		View first = row(rows, 0);
		assertEquals("MOVING", text(first, R.id.list_txt_status).getText().toString());
		assertEquals("Anna Salai, Chennai", text(first, R.id.list_txt_veh_lastloc).getText().toString());
		assertEquals("2", text(first, R.id.list_txt_docscount).getText().toString());
		assertEquals("15230", text(first, R.id.list_txt_distancetravelled).getText().toString());
		assertEquals("On trip", text(first, R.id.list_txt_tripstatus).getText().toString());
		// Only the first vehicle's licence is near expiry, so only its row shows the label. The
		// second row hides it.
		assertTrue(visible(first.findViewById(R.id.Txt_Licenseexpiry)));
		assertEquals("Licence expires in 20 days", text(first, R.id.Txt_Licenseexpiry).getText().toString());
		assertEquals(R.drawable.ic_largetruck,
				shadowOf(((ImageView) first.findViewById(R.id.img_veh_model)).getDrawable()).getCreatedFromResId());
		View second = row(rows, 1);
		assertFalse(visible(second.findViewById(R.id.Txt_Licenseexpiry)));
		assertEquals(R.drawable.ic_minitruck_open,
				shadowOf(((ImageView) second.findViewById(R.id.img_veh_model)).getDrawable()).getCreatedFromResId());
		// The AddVehicle row at position 2 gets its own icon, not a vehicle model icon.
		assertEquals(R.drawable.ic_addnewvehicle,
				shadowOf(((ImageView) row(rows, 2).findViewById(R.id.img_veh_model)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchFiltersByNumberAndClearIconRestores() {
		ScreenVehicleList list = loginAsOwner();
		ListView rows = list.findViewById(R.id.listView);
		// Lower-case "cd56" matches inside TN02CD5678, so the filter ignores case and matches any
		// part of the number.
		type(list, R.id.edt_vehlistsearch, "cd56");
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("TN02CD5678", ((VehicleListModel) rows.getAdapter().getItem(0)).getVehicleno());
		assertEquals(R.drawable.ic_minitruck_open,
				shadowOf(((ImageView) row(rows, 0).findViewById(R.id.img_veh_model)).getDrawable()).getCreatedFromResId());
		assertTrue(visible(list.findViewById(R.id.img_clearsearch)));
		click(list, R.id.img_clearsearch);
		assertEquals(3, rows.getAdapter().getCount());
		// Clearing hides the icon with INVISIBLE, not GONE, and restores all three rows.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.img_clearsearch).getVisibility());

		// A row found by the search opens its own vehicle.
		type(list, R.id.edt_vehlistsearch, "cd56");
		// Row 0 of the filtered list is the vehicle at index 1 of the full list. The stored
		// position of 1 shows that the click maps back to the unfiltered index.
		rows.performItemClick(row(rows, 0), 0, 0);
		next(list, VehicleDetailsPager.class);
		assertEquals(1, Constants.VehicleListPosition);
	}

	@Test
	public void refreshIconBringsTheStandInsCurrentData() throws Exception {
		ScreenVehicleList list = loginAsOwner();
		ListView rows = list.findViewById(R.id.listView);
		// The job goes to the vehicle at index 1.
		assignJobOnTheStandIn("TN02CD5678");
		click(list, R.id.img_refresh);
		// The first refresh fetches the data. Row 1 is read only after a second click, once
		// Constants already holds the new trip status.
		idleUntil(() -> "On trip".equals(Constants.VehicleTripStatus[1]));
		click(list, R.id.img_refresh);
		assertEquals("On trip", text(row(rows, 1), R.id.list_txt_tripstatus).getText().toString());
	}

	@Test
	public void pollingTimerBringsTheStandInsCurrentData() throws Exception {
		// With a polling interval of 1 instead of 30 in the seed data, the timer fires soon enough
		// for idleUntil to see the new status without any click.
		replaceApi(new OwnerApi(seedWith("setting|PollingInterval|30", "setting|PollingInterval|1")));
		ScreenVehicleList list = loginAsOwner();
		ListView rows = list.findViewById(R.id.listView);
		assignJobOnTheStandIn("TN02CD5678");
		idleUntil(() -> "On trip".equals(text(row(rows, 1), R.id.list_txt_tripstatus).getText().toString()));
	}

	private void assignJobOnTheStandIn(String vehicle) throws Exception {
		// The request is the assign-job URL followed by |-separated fields: a client, a vehicle
		// type, the vehicle number, a date, two coordinate pairs joined by ~, and the owner's
		// number. The request ends with #.
		Thread t = new Thread(() -> new Asyntask().InBackground(Constants.AssignJobUrl + "$CEEBRAASSIGNJOB|Kavi Traders|Mini Truck Open|"
				+ vehicle + "|500|2026-12-17 10:00:00|13.0,80.2~13.1,80.3|" + OWNER + "|0|#"));
		// InBackground runs on its own thread. join makes sure the job exists on the API before
		// the screen is refreshed or polled.
		t.start();
		t.join();
	}

	@Test
	public void newerServerVersionPromptsUntilDeclined() throws Exception {
		// The seed's VersionCode is raised from 6 to 7, and the test expects this to bring up the
		// update prompt at login.
		replaceApi(new OwnerApi(seedWith("setting|VersionCode|6", "setting|VersionCode|7")));
		loginAsOwner();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(app.getString(R.string.alert_updatetitle), shadowOf(prompt).getTitle().toString());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> !prompt.isShowing());
		// Resetting the dialog record lets the next check see only dialogs opened by the new list
		// screen.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(ScreenVehicleList.class).setup();
		// A fresh list screen shows no prompt, so declining is remembered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void inboxFareChartAndFaqAreComingSoon() {
		ScreenVehicleList list = loginAsOwner();
		for (int id : new int[] { R.id.img_vehlist_inbox, R.id.img_vehlist_farechart, R.id.img_vehlist_faq }) {
			// The toast record is cleared on each pass, so an earlier toast cannot satisfy the
			// check for the next icon.
			ShadowToast.reset();
			click(list, id);
			assertEquals(app.getString(R.string.Vehiclelist_alert_feature), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void logoutForgetsTheNumberAndOpensLogin() {
		ScreenVehicleList list = loginAsOwner();
		click(list, R.id.rl_logoutowner);
		next(list, UserLogin.class);
		// The default "x" would come back if the key were missing. "" shows the number was
		// overwritten with an empty value.
		assertEquals("", app.getSharedPreferences("OwnerLoginData", 0).getString("MobileNumber", "x"));
	}

	@Test
	public void setEmptyEmptiesTheListAndShowsTheEmptyView() {
		ScreenVehicleList list = loginAsOwner();
		View root = list.getWindow().getDecorView();
		// This passes when no "No vehicles" view exists or when it exists but is not visible.
		assertNull(withText(root, "No vehicles") == null ? null : visible(withText(root, "No vehicles")) ? "shown" : null);
		assertTrue(withText(root, "Clear list").performClick());
		assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
		assertTrue(visible(withText(root, "No vehicles")));
	}

	@Test
	public void swipeRightToLeftThenConfirmRemovesTheVehicle() throws Exception {
		ScreenVehicleList list = loginAsOwner();
		ListView rows = list.findViewById(R.id.listView);
		// The swipe needs real child views, so the test waits until the list has laid out rows.
		idleUntil(() -> rows.getChildCount() > 0);
		View first = rows.getChildAt(0);
		// Each touch is at the vertical middle of the first row.
		float y = first.getTop() + first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The gesture goes from x 300 through 200 to 20 over 100 ms, a right-to-left swipe across
		// that row.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
		// Advances the main looper clock by 500 ms so the swipe animation can finish and show the
		// delete pane.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View pane = rows.getChildAt(0).findViewById(R.id.ll_deletevehile);
		assertTrue(visible(pane));
		assertTrue(pane.performClick());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation text is the remove string, a space, and the swiped row's vehicle
		// number.
		assertEquals(app.getString(R.string.Vehiclelist_alert_remove) + " TN01AB1234", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the removal, TN02CD5678 moves to position 0 and AddVehicle to position 1.
		idleUntil(() -> "TN02CD5678".equals(((VehicleListModel) rows.getAdapter().getItem(0)).getVehicleno()));
		assertEquals("AddVehicle", ((VehicleListModel) rows.getAdapter().getItem(1)).getVehicleno());
		// The vehicle is also gone from the owner's data on the API, not only from the screen.
		assertFalse(ownerData().contains("TN01AB1234"));
	}
}
