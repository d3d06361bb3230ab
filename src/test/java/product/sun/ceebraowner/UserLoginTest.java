/*
 * Checks the login screen. It covers the launcher layout, getting an OTP for a new or known
 * number, wrong OTP and short number toasts, a saved login, a device without an ID, OTP entry from
 * an incoming SMS, and the retry dialog when offline. deliverPdu and pack build a real GSM
 * SMS-DELIVER PDU, so the SMS test goes through the platform's own PDU parsing.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import product.sun.utilities.Constants;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest extends AppTest {

	@Test
	public void launcherOpensLoginScreenWithItsFields() {
		UserLogin login = Robolectric.buildActivity(UserLogin.class, launcherIntent()).setup().get();
		// On this screen the mobile number field uses the id edt_vehlistsearch.
		assertEquals("10 digit mobile number", ((TextView) login.findViewById(R.id.edt_vehlistsearch)).getHint().toString());
		assertEquals("Login", ((Button) login.findViewById(R.id.btn_loginOwner)).getText().toString());
		// The OTP fields stay hidden until an OTP has been asked for.
		assertEquals(View.GONE, login.findViewById(R.id.rl_loginotpfields).getVisibility());
	}

	@Test
	public void newNumberGetsOtpThenRegistration() {
		UserLogin login = askOtp("9000000001");
		type(login, R.id.edt_loginotp, api.otpFor("9000000001"));
		click(login, R.id.btn_loginOwner);
		next(login, UserRegistration.class);
	}

	@Test
	public void wrongOtpAndShortNumberGiveTheirToasts() {
		UserLogin login = askOtp("9000000001");
		String otp = api.otpFor("9000000001");
		// Chooses a four-digit code that is sure to differ from the real OTP.
		type(login, R.id.edt_loginotp, otp.equals("1111") ? "2222" : "1111");
		click(login, R.id.btn_loginOwner);
		assertEquals(app.getString(R.string.login_alert_otp), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Nine digits, one short of the ten required.
		type(login, R.id.edt_vehlistsearch, "987654321");
		click(login, R.id.btn_loginOwner);
		assertEquals(app.getString(R.string.login_alert_mobileno), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownerLogsInToTheirVehicles() {
		ScreenVehicleList list = loginAsOwner();
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("TN01AB1234", ((VehicleListModel) rows.getAdapter().getItem(0)).getVehicleno());
		assertEquals("TN02CD5678", ((VehicleListModel) rows.getAdapter().getItem(1)).getVehicleno());
		assertEquals("AddVehicle", ((VehicleListModel) rows.getAdapter().getItem(2)).getVehicleno());
		assertEquals("Ravi Kumar", ((TextView) list.findViewById(R.id.txt_vehlist_ownername)).getText().toString());
		assertEquals("true", app.getSharedPreferences("OwnerLoginData", 0).getString("LoginStatus", ""));
	}

	@Test
	public void deviceWithoutAnIdStillLogsIn() {
		// The device ID is set to null before login, and the owner must still reach the full list.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		assertEquals(3, ((ListView) loginAsOwner().findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void savedLoginGoesStraightToTheList() {
		// commit writes at once, so the launcher sees the saved login as the activity is built.
		app.getSharedPreferences("OwnerLoginData", 0).edit().putString("MobileNumber", OWNER)
				.putString("LoginStatus", "true").commit();
		UserLogin login = Robolectric.buildActivity(UserLogin.class, launcherIntent()).setup().get();
		next(login, ScreenVehicleList.class);
		// Skipping the login form must still load the paid vehicle count.
		assertEquals(2, Constants.Trackingvehiclescount);
	}

	@Test
	public void smsFromSuntelWithTheOtpLogsIn() {
		UserLogin login = askOtp("9000000001");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The pdus extra is an array with one PDU per message part, here a single part from the
		// sender SUNTEL.
		sms.putExtra("pdus", new Object[] { deliverPdu("SUNTEL", "Your OTP is " + api.otpFor("9000000001")) });
		// The 3gpp format makes the platform parse the bytes as a GSM PDU.
		sms.putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		next(login, UserRegistration.class);
		// The login screen must finish itself after opening registration from the SMS.
		assertTrue(login.isFinishing());
	}

	@Test
	public void noConnectionAtStartShowsRetryDialog() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline as the screen starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(UserLogin.class, launcherIntent()).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.error_connection), shadowOf(dialog).getTitle().toString());
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().isEmpty());
	}

	/** A GSM SMS-DELIVER PDU from an alphanumeric sender, the text in the 7-bit alphabet. */
	static byte[] deliverPdu(String sender, String text) {
		// Builds the PDU in order: four header bytes, the packed sender, two zero bytes, a fixed
		// seven-byte timestamp, the text length, then the packed text.
		byte[] from = pack(sender), body = pack(text);
		// The third byte comes from the sender length: for SUNTEL, (6 * 7 + 3) / 4 = 11.
		byte[] head = { 0x00, 0x04, (byte) ((sender.length() * 7 + 3) / 4), (byte) 0xD0 };
		byte[] time = { 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00 };
		// The size is the sum of those parts: 4 + sender bytes + 2 + 7 + 1 + text bytes.
		byte[] pdu = new byte[head.length + from.length + 2 + time.length + 1 + body.length];
		int n = 0;
		for (byte b : head)
			pdu[n++] = b;
		for (byte b : from)
			pdu[n++] = b;
		n += 2; // protocol id and data coding scheme: 0, the default alphabet
		for (byte b : time)
			pdu[n++] = b;
		// This length counts characters, not bytes. A 16-character text writes 16, though it packs
		// into (16 * 7 + 7) / 8 = 14 bytes.
		pdu[n++] = (byte) text.length();
		for (byte b : body)
			pdu[n++] = b;
		return pdu;
	}

	static byte[] pack(String s) {
		// Each character takes 7 bits, rounded up to whole bytes. SUNTEL's 42 bits need (42 + 7) /
		// 8 = 6 bytes.
		byte[] out = new byte[(s.length() * 7 + 7) / 8];
		// bit runs across the whole output, so each character's low 7 bits go least significant
		// first straight after the previous ones. The second character therefore starts at bit 7,
		// the top bit of byte 0.
		int bit = 0;
		for (char c : s.toCharArray())
			for (int b = 0; b < 7; b++, bit++)
				if (((c >> b) & 1) != 0)
					out[bit / 8] |= 1 << (bit % 8);
		return out;
	}
}
