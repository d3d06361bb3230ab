/*
 * Tests the licence renewal screen, which the owner reaches by logging in through AppTest and
 * tapping the first vehicle's licence label on the list. They check that checking vehicles updates
 * the count, the amount and the Renew button. An unpaid renewal must leave the screen and the
 * stored licences unchanged. A renewal that the replaced OwnerApi counts as paid must extend both
 * licences and return to the list. A recreated screen must keep the tapped vehicle checked.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import product.sun.utilities.Constants;

@RunWith(RobolectricTestRunner.class)
public class RenewLicenseTest extends AppTest {

	/** Taps the first vehicle's licence label on the list. */
	private RenewLicense openFromTheLabel() {
		return next(tapTheLabel(), RenewLicense.class);
	}

	private ScreenVehicleList tapTheLabel() {
		ScreenVehicleList list = loginAsOwner();
		ListView rows = list.findViewById(R.id.listView);
		// Builds the first row anew so its licence label can be clicked like a tap.
		View first = rows.getAdapter().getView(0, null, rows);
		assertTrue(first.findViewById(R.id.Txt_Licenseexpiry).performClick());
		return list;
	}

	private static CheckBox box(ListView vehicles, int position) {
		// With no recycled view, each call builds a fresh row, so the box shows what the adapter
		// holds at that moment.
		return (CheckBox) vehicles.getAdapter().getView(position, null, vehicles).findViewById(R.id.checkBoxname);
	}

	@Test
	public void tappedVehicleStartsCheckedAndCheckingCountsTheAmount() {
		RenewLicense renew = openFromTheLabel();
		ListView vehicles = renew.findViewById(R.id.vehiclelistView);
		assertEquals(2, vehicles.getAdapter().getCount());
		assertTrue(box(vehicles, 0).isChecked());
		assertEquals("TN02CD5678", box(vehicles, 1).getText().toString());
		assertFalse(box(vehicles, 1).isChecked());
		box(vehicles, 1).performClick();
		TextView count = renew.findViewById(R.id.sel_vehiclecount);
		// With both vehicles checked, the count reads 2 and the total Rs.200.
		assertEquals(app.getString(R.string.renew_vehicleselected) + " : 2", count.getText().toString());
		assertEquals("Total Amount to be Paid : Rs.200", ((TextView) renew.findViewById(R.id.sel_vehicleamt)).getText().toString());
		// Unchecking both leaves none chosen: Renew is disabled and the count is hidden.
		box(vehicles, 0).performClick();
		box(vehicles, 1).performClick();
		assertFalse(renew.findViewById(R.id.Btn_Renew).isEnabled());
		assertEquals(View.INVISIBLE, count.getVisibility());
	}

	@Test
	public void unpaidRenewalKeepsTheScreenAndTheData() throws Exception {
		RenewLicense renew = openFromTheLabel();
		click(renew, R.id.Btn_Renew);
		// The dialog closing marks the end of the renewal request.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(renew).getNextStartedActivity());
		assertFalse(renew.isFinishing());
		// Both the app's Constants and the owner data read back from the service still show the
		// licence at 20 days.
		assertEquals("20|Licence expires in 20 days", Constants.VehicleLicenseStatus[0]);
		assertEquals("TN02CD5678", Constants.VehicleNumber[1]);
		assertTrue(ownerData().contains("20|Licence expires in 20 days"));
	}

	@Test
	public void paidRenewalExtendsTheLicencesAndOpensTheList() throws Exception {
		RenewLicense renew = openFromTheLabel();
		// The switch comes after login, so only the renewal request goes to the API that counts
		// purchases as paid.
		replaceApi(paidApi());
		click(renew, R.id.Btn_Renew);
		next(renew, ScreenVehicleList.class);
		assertEquals(app.getString(R.string.renew_licenserenewed), ShadowToast.getTextOfLatestToast());
		// The first vehicle's 20 days become 385, that is 365 more.
		assertEquals("385|Licence expires in 385 days", Constants.VehicleLicenseStatus[0]);
		assertEquals("300|Licence expires in 300 days", Constants.VehicleLicenseStatus[1]);
	}

	@Test
	public void recreatedScreenKeepsTheTappedVehicle() {
		ScreenVehicleList list = tapTheLabel();
		// Built from the intent the list started, rather than through next, so that the controller
		// can recreate it.
		ActivityController<RenewLicense> screen = Robolectric.buildActivity(RenewLicense.class,
				shadowOf(list).getNextStartedActivity()).setup();
		// Recreation destroys the activity and builds it again, so the tapped vehicle has to come
		// back from the intent or the saved state.
		screen.recreate();
		ListView vehicles = screen.get().findViewById(R.id.vehiclelistView);
		assertEquals(2, vehicles.getAdapter().getCount());
		assertTrue(box(vehicles, 0).isChecked());
	}
}
