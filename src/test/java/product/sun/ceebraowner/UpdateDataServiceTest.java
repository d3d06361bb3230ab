/*
 * Starts the background update service directly, as in a fresh process where only the owner's
 * number is set. It then checks that the service loads the owner's vehicles and trips into
 * Constants and stops itself.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import product.sun.utilities.Constants;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataServiceTest extends AppTest {

	@Test
	public void startedServiceRefreshesTheVehiclesAndStops() throws Exception {
		Intent start = new Intent(app, UpdateDataService.class);
		// getServiceInfo throws NameNotFoundException when the manifest does not declare the
		// service, so this line fails the test in that case.
		app.getPackageManager().getServiceInfo(new ComponentName(app, UpdateDataService.class), 0);
		// A fresh process: the owner's number is known, the paid count not yet.
		Constants.MobileNumber = OWNER;
		// Creates the service, then delivers a start with flags 0 and start id 1.
		UpdateDataService service = Robolectric.buildService(UpdateDataService.class, start).create().startCommand(0, 1).get();
		// The service is expected to call stopSelf once its refresh is done.
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(2, Constants.Trackingvehiclescount);
		assertEquals("TN02CD5678", Constants.VehicleNumber[1]);
		assertEquals("AddVehicle", Constants.VehicleNumber[2]);
		// The array holds the two paid vehicles plus the trailing AddVehicle entry.
		assertEquals(3, Constants.VehicleNumber.length);
		assertTrue(Constants.Tripdetails[0].startsWith("Lakshmi Stores-900-"));
	}
}
