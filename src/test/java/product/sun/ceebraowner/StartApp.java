package product.sun.ceebraowner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone does (the manifest's launcher activity, an IMEI, the owner web
 * service stand-in on this machine) and prints what the screen shows. With -Dmobile=NUMBER it
 * logs in with that number and the OTP the stand-in sends, and prints the next screen too.
 * Run: mvn -q test -Dtest=StartApp [-Dmobile=9876543210]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		UserLogin login = Robolectric.buildActivity(UserLogin.class, launcherIntent()).setup().get();
		print("UserLogin", login);
		String mobile = System.getProperty("mobile", "");
		if (mobile.isEmpty())
			return;
		login = askOtp(mobile);
		System.out.println("(the stand-in sent the OTP " + api.otpFor(mobile) + ")");
		print("UserLogin, OTP asked for " + mobile, login);
		type(login, R.id.edt_loginotp, api.otpFor(mobile));
		click(login, R.id.btn_loginOwner);
		Intent[] started = new Intent[1];
		UserLogin from = login;
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, started[0]).setup().get();
		idleUntil(() -> true);
		print(screen.getSimpleName(), shown);
	}

	private static void print(String title, Activity screen) {
		System.out.println("=== " + title + " ===");
		walk(screen.getWindow().getDecorView());
	}

	private static void walk(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				walk(list.getAdapter().getView(i, null, list));
			return;
		}
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			System.out.println("[field] " + (e.getText().length() > 0 ? e.getText() : "(" + e.getHint() + ")"));
		} else if (v instanceof Button) {
			System.out.println("[button] " + ((Button) v).getText());
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		} else if (v.getContentDescription() != null) {
			System.out.println("[" + v.getContentDescription() + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				walk(((ViewGroup) v).getChildAt(i));
	}
}
