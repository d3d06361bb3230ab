/*
 * Checks the licence registration screen. New-number registration is opened through a full login,
 * and the owner's add-licence button is also tested. The count must be between 1 and 25. Without
 * payment, registration leaves the number unregistered and stays on the screen. With payment, via
 * paidApi, it saves the login and opens a list with AddVehicle rows added.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import product.sun.utilities.Constants;

@RunWith(RobolectricTestRunner.class)
public class UserRegistrationTest extends AppTest {

	/**
	 * A number the API does not know, so a correct OTP leads to registration, not to a vehicle
	 * list.
	 */
	private static final String NEW_NUMBER = "9000000002";

	private UserRegistration openRegistration() {
		UserLogin login = askOtp(NEW_NUMBER);
		type(login, R.id.edt_loginotp, api.otpFor(NEW_NUMBER));
		click(login, R.id.btn_loginOwner);
		return next(login, UserRegistration.class);
	}

	@Test
	public void emptyAndTooLargeCountsGiveTheirToasts() {
		UserRegistration reg = openRegistration();
		// An empty count gives the minimum-count toast.
		click(reg, R.id.txt_Register);
		assertEquals(app.getString(R.string.renew_licensemincount), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edt_licensecount, "26");
		click(reg, R.id.txt_Register);
		// 26 and 0 both give the maximum-count toast with 25 appended, so accepted counts run from
		// 1 to 25.
		assertEquals(app.getString(R.string.renew_licensemaxcount) + "25", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edt_licensecount, "0");
		click(reg, R.id.txt_Register);
		assertEquals(app.getString(R.string.renew_licensemaxcount) + "25", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidRegistrationGrantsNothing() throws Exception {
		UserRegistration reg = openRegistration();
		type(reg, R.id.edt_licensecount, "2");
		click(reg, R.id.txt_Register);
		String[] answer = new String[1];
		// Asks the login endpoint about the new number directly, on its own thread. The thread
		// starts only once the latest dialog has closed.
		Thread t = new Thread(() -> answer[0] = new Asyntask()
				.InBackground(Constants.LoginUrl + "$CEEBRANEWLOGIN|" + NEW_NUMBER + "|StoredData|0|#"));
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		t.start();
		t.join();
		// The API still does not know the number, so unpaid registration stored nothing.
		assertTrue(answer[0], answer[0].contains("Failed|UserNotFound"));
		assertFalse(reg.isFinishing());
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertEquals("", app.getSharedPreferences("OwnerLoginData", 0).getString("LoginStatus", ""));
	}

	@Test
	public void paidRegistrationSavesLoginAndOpensTheList() throws Exception {
		UserRegistration reg = openRegistration();
		// Swapping in the paid API after the screen opens but before Register means only the
		// registration request runs against it.
		replaceApi(paidApi());
		type(reg, R.id.edt_licensecount, "2");
		click(reg, R.id.txt_Register);
		ScreenVehicleList list = next(reg, ScreenVehicleList.class);
		assertEquals("true", app.getSharedPreferences("OwnerLoginData", 0).getString("LoginStatus", ""));
		assertEquals(NEW_NUMBER, app.getSharedPreferences("OwnerLoginData", 0).getString("MobileNumber", ""));
		ListView rows = list.findViewById(R.id.listView);
		// The new owner's list has two rows, and the first is AddVehicle.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("AddVehicle", ((VehicleListModel) rows.getAdapter().getItem(0)).getVehicleno());
	}

	@Test
	public void ownerAddsLicencesAfterTheScreenIsRecreated() throws Exception {
		ScreenVehicleList list = loginAsOwner();
		click(list, R.id.Btn_Addlicense);
		ActivityController<UserRegistration> screen = Robolectric.buildActivity(UserRegistration.class,
				shadowOf(list).getNextStartedActivity()).setup();
		// Recreating the screen, as on a configuration change, checks that registration still
		// works on the new instance.
		screen.recreate();
		UserRegistration reg = screen.get();
		replaceApi(paidApi());
		type(reg, R.id.edt_licensecount, "2");
		click(reg, R.id.txt_Register);
		ListView rows = next(reg, ScreenVehicleList.class).findViewById(R.id.listView);
		// The owner's three rows grow to five after two more licences.
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("TN01AB1234", ((VehicleListModel) rows.getAdapter().getItem(0)).getVehicleno());
	}
}
