/*
 * Checks the owner profile screen opened from the vehicle list. A save sends the edited fields to
 * the owner API, returns to the list with the new name, stores the chosen language, and the values
 * come back the same when the screen is reopened. Empty fields or a malformed email stop the save
 * with a toast and start no screen.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenOwnerProfileTest extends AppTest {

	/**
	 * Opens the profile through the list's profile icon. It returns only after the loading dialog
	 * is gone, so every field read that follows sees the loaded values.
	 */
	private static ScreenOwnerProfile openFrom(ScreenVehicleList list) {
		click(list, R.id.img_vehlist_mainpro);
		ScreenOwnerProfile profile = next(list, ScreenOwnerProfile.class);
		// Until the latest dialog has closed, the EditTexts may not yet hold the owner's data.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return profile;
	}

	private static String text(ScreenOwnerProfile p, int id) {
		return ((EditText) p.findViewById(id)).getText().toString();
	}

	@Test
	public void savedProfileIsKeptByTheStandInAndNamesTheOwner() throws Exception {
		ScreenOwnerProfile profile = openFrom(loginAsOwner());
		assertEquals("Ravi Kumar", text(profile, R.id.EDT_Name));
		assertEquals("12 Anna Salai", text(profile, R.id.EDT_Address));
		assertEquals("Chennai", text(profile, R.id.EDT_City));
		assertEquals("ravi@example.com", text(profile, R.id.EDT_Email));
		type(profile, R.id.EDT_Name, "Ravi K");
		// The new address has &, a comma and #, and the email has a +. The save and the reload
		// must carry characters that a URL or a |-separated request could split on.
		type(profile, R.id.EDT_Address, "12 & 14, Anna Salai #2");
		type(profile, R.id.EDT_City, "Madurai");
		type(profile, R.id.EDT_Email, "ravi+k@example.com");
		((Spinner) profile.findViewById(R.id.ddl_language)).setSelection(2);
		// Runs queued main-thread work, such as the spinner's selection callback, before the save
		// is clicked.
		idleUntil(() -> true);
		click(profile, R.id.txt_owner_savedetails);
		ScreenVehicleList list = next(profile, ScreenVehicleList.class);
		assertEquals("Ravi K", ((TextView) list.findViewById(R.id.txt_vehlist_ownername)).getText().toString());
		assertEquals("hi", app.getSharedPreferences("CommonPrefs", 0).getString("Language", ""));
		// The owner's record on the API holds the name as a JSON-style "Ownername" pair.
		assertTrue(ownerData().contains("\"Ownername\":\"Ravi K\""));

		// Reopening loads the profile again, so these checks show that the saved values come back
		// unchanged.
		ScreenOwnerProfile again = openFrom(list);
		assertEquals("12 & 14, Anna Salai #2", text(again, R.id.EDT_Address));
		assertEquals("Madurai", text(again, R.id.EDT_City));
		assertEquals("ravi+k@example.com", text(again, R.id.EDT_Email));
	}

	@Test
	public void emptyFieldsAndBadEmailGiveTheirToasts() {
		ScreenOwnerProfile profile = openFrom(loginAsOwner());
		// One empty field is enough to block the save.
		type(profile, R.id.EDT_City, "");
		click(profile, R.id.txt_owner_savedetails);
		assertEquals(app.getString(R.string.Profile_alert_emptyfield), ShadowToast.getTextOfLatestToast());
		type(profile, R.id.EDT_City, "Madurai");
		// This email has an @ but no dot after it, and the screen rejects it.
		type(profile, R.id.EDT_Email, "ravi@example");
		click(profile, R.id.txt_owner_savedetails);
		assertEquals(app.getString(R.string.Profile_alert_email), ShadowToast.getTextOfLatestToast());
		// Neither failed save opened another screen.
		assertNull(shadowOf(profile).getNextStartedActivity());
	}
}
