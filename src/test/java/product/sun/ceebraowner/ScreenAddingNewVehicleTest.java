/*
 * Tests adding a vehicle from the list's row at position 2, after logging in as owner. The fill
 * helper types the number, driver name and phone, and picks a model in the spinner. A valid
 * vehicle must come back at position 2 of the reopened list and be stored by the service. Each bad
 * field must give its own alert, and a number the service already knows must show the service's
 * message.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenAddingNewVehicleTest extends AppTest {

	/** Taps the list's AddVehicle row, as the owner does. */
	private ScreenAddingNewVehicle openFromTheList() {
		ScreenVehicleList list = loginAsOwner();
		ListView rows = list.findViewById(R.id.listView);
		// Position 2 is the row that opens the add screen, which the assertion at the end of the
		// add test also checks.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		return next(list, ScreenAddingNewVehicle.class);
	}

	private static void fill(ScreenAddingNewVehicle add, String number, String driver, String phone, int model) {
		type(add, R.id.edt_newvehadding, number);
		type(add, R.id.edt_newdrivername, driver);
		type(add, R.id.edt_newdrivernumber, phone);
		((Spinner) add.findViewById(R.id.addnewveh_type)).setSelection(model);
		// One pass of the main looper lets the spinner's selection be delivered before the form is
		// submitted.
		idleUntil(() -> true);
	}

	@Test
	public void addedVehicleJoinsTheListAndTheStandIn() throws Exception {
		ScreenAddingNewVehicle add = openFromTheList();
		// Model index 3 comes back as "Medium Truck Closed".
		fill(add, "TN03EF9012", "Kumar", "9123456782", 3);
		click(add, R.id.txt_addnewvehicle);
		ScreenVehicleList list = next(add, ScreenVehicleList.class);
		ListView rows = list.findViewById(R.id.listView);
		// The new vehicle takes position 2 in the list that opens after the add.
		VehicleListModel added = (VehicleListModel) rows.getAdapter().getItem(2);
		assertEquals("TN03EF9012", added.getVehicleno());
		assertEquals("Medium Truck Closed", added.getVehicleModel());
		// Reading the owner data back confirms the service stored the vehicle, not just the
		// screen.
		assertTrue(ownerData().contains("\"vehicleno\":\"TN03EF9012\""));
	}

	@Test
	public void eachEmptyOrInvalidFieldIsReported() {
		ScreenAddingNewVehicle add = openFromTheList();
		fill(add, "", "Kumar", "9123456782", 1);
		click(add, R.id.txt_addnewvehicle);
		assertEquals(app.getString(R.string.AddVehicle_alert_vehicleno), ShadowToast.getTextOfLatestToast());
		fill(add, "TN03EF9012", "", "9123456782", 1);
		click(add, R.id.txt_addnewvehicle);
		assertEquals(app.getString(R.string.AddVehicle_alert_drivername), ShadowToast.getTextOfLatestToast());
		// The nine-digit phone is reported on the field itself as an error, not as a toast.
		fill(add, "TN03EF9012", "Kumar", "912345678", 1);
		click(add, R.id.txt_addnewvehicle);
		assertEquals(app.getString(R.string.AddVehicle_alert_mobileno),
				((EditText) add.findViewById(R.id.edt_newdrivernumber)).getError().toString());
		// Index 0 is refused as a vehicle type.
		fill(add, "TN03EF9012", "Kumar", "9123456782", 0);
		click(add, R.id.txt_addnewvehicle);
		assertEquals(app.getString(R.string.AddVehicle_alert_vehicletype), ShadowToast.getTextOfLatestToast());
		// None of the four rejected tries opened a screen.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void failedAnswerShowsItsMessage() {
		ScreenAddingNewVehicle add = openFromTheList();
		fill(add, "TN01AB1234", "Kumar", "9123456782", 1);
		click(add, R.id.txt_addnewvehicle);
		// The service sends this answer asynchronously, so the test waits for the toast.
		idleUntil(() -> "Vehicle TN01AB1234 is already listed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(add).getNextStartedActivity());
	}
}
