package product.sun.ceebraowner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ownerapi.OwnerApi;
import product.sun.utilities.Constants;

/**
 * The device as the app finds it (its permissions granted, an IMEI) and the owner web service
 * stand-in, fresh from its seed for every test.
 */
public abstract class AppTest {

	protected static final String OWNER = "9876543210";
	protected Application app;
	protected OwnerApi api;

	@Before
	public void setUpDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Constants.requiredPermissions);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		Constants.MobileNumber = "";
		Constants.Paidvehiclescount = 0;
		Constants.Trackingvehiclescount = 0;
		Constants.VehicleNumber = null;
		Constants.VehicleListPosition = 0;
		Constants.DropPoints = new String[3];
		api = new OwnerApi(seed()).start(80);
		// Picasso keeps one instance for the process; its dispatcher thread ends with each test.
		java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
		picasso.setAccessible(true);
		picasso.set(null, null);
	}

	@After
	public void stopApi() throws Exception {
		api.stop();
	}

	protected static File seed() {
		return new File(System.getProperty("ownerapi.dir"), "seed.txt");
	}

	/** A copy of the seed with one line changed, in a folder of its own beside the same files. */
	protected static File seedWith(String line, String changed) throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("seed").toFile();
		String text = new String(java.nio.file.Files.readAllBytes(seed().toPath()), "UTF-8");
		File copy = new File(dir, "seed.txt");
		java.nio.file.Files.write(copy.toPath(), text.replace(line, changed).getBytes("UTF-8"));
		java.nio.file.Files.createSymbolicLink(new File(dir, "files").toPath(), new File(seed().getParentFile(), "files").toPath());
		return copy;
	}

	/** The first view under root that shows the text. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** What the stand-in now answers a stored-data login of the owner, through the app's own client. */
	protected static String ownerData() throws Exception {
		String[] answer = new String[1];
		Thread t = new Thread(() -> answer[0] = new Asyntask()
				.InBackground(Constants.LoginUrl + "$CEEBRANEWLOGIN|" + OWNER + "|StoredData|0|#"));
		t.start();
		t.join();
		return answer[0];
	}

	/** A stand-in that counts every purchase as paid: billing as only a test may fake it. */
	protected static OwnerApi paidApi() throws Exception {
		return new OwnerApi(seed()) {
			@Override
			protected boolean paid(String frame) {
				return true;
			}
		};
	}

	/** Serves the tests from another stand-in, such as one that counts purchases as paid. */
	protected void replaceApi(OwnerApi other) throws Exception {
		api.stop();
		api = other.start(80);
	}

	/** The intent the launcher sends, as the manifest declares it. */
	protected Intent launcherIntent() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		return main.setClassName(app, info.activityInfo.name);
	}

	/** Runs the main looper until the condition holds, while background tasks talk to the stand-in. */
	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start the next screen, then brings that screen up. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** Focuses the field, as a tap does, and types into it. */
	protected static void type(Activity a, int id, String text) {
		a.findViewById(id).requestFocus();
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	protected static boolean visible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	/** Logs in with the number and the OTP the stand-in issued, as a user of the launcher does. */
	protected UserLogin askOtp(String mobile) {
		UserLogin login = Robolectric.buildActivity(UserLogin.class, launcherIntent()).setup().get();
		type(login, R.id.edt_vehlistsearch, mobile);
		click(login, R.id.btn_loginOwner);
		idleUntil(() -> visible(login.findViewById(R.id.rl_loginotpfields)));
		return login;
	}

	/** Taps the vehicle's row on the list and waits for its page to be shown. */
	protected VehicleDetailsPager openDetails(int position) {
		ScreenVehicleList list = loginAsOwner();
		ListView rows = list.findViewById(R.id.listView);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		VehicleDetailsPager pager = next(list, VehicleDetailsPager.class);
		idleUntil(() -> page(pager, position) != null);
		return pager;
	}

	/** The assign-job icon of the vehicle's page, as the owner taps it. */
	protected TripsHistory openTrips(int position) {
		VehicleDetailsPager pager = openDetails(position);
		assertTrue(page(pager, position).findViewById(R.id.img_assignjob).performClick());
		TripsHistory trips = next(pager, TripsHistory.class);
		idleUntil(() -> ((ViewGroup) trips.findViewById(R.id.viewpager)).getChildCount() == 2);
		return trips;
	}

	protected static View page(Activity pager, int position) {
		return pager.findViewById(R.id.jazzy_pager).findViewWithTag("myview" + position);
	}

	protected ScreenVehicleList loginAsOwner() {
		UserLogin login = askOtp(OWNER);
		type(login, R.id.edt_loginotp, api.otpFor(OWNER));
		click(login, R.id.btn_loginOwner);
		return next(login, ScreenVehicleList.class);
	}
}
