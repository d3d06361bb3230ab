/*
 * Runs AsynTaskEvent's SOAP payment call from a UserLogin screen against the owner web service.
 * The progress dialog must be showing while the call runs and must be closed once the result
 * arrives, including when the result is an error or the listener throws.
 */
package product.sun.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import product.sun.ceebraowner.AppTest;
import product.sun.ceebraowner.UserLogin;

@RunWith(RobolectricTestRunner.class)
public class AsynTaskEventTest extends AppTest {

	/** The stand-in's SOAP address on this machine, in place of Constants.Payment_URL. */
	private static final String PAYMENT_URL = "http://owner-api.example/Ceebrawebservice/Login.asmx?op=CustomerPayment";

	private String pay(String url) {
		return pay(url, result -> {
		});
	}

	private String pay(String url, AsyncTaskCompleteListener<String> listener) {
		UserLogin screen = Robolectric.buildActivity(UserLogin.class).setup().get();
		String[] answer = new String[1];
		AsynTaskEvent call = new AsynTaskEvent(Constants.Payment_NAMETYPE, screen, result -> {
			answer[0] = result;
			listener.onTaskComplete(result);
		},
				"Paying..", Constants.Payment_SOAP_ACTION, Constants.Payment_METHOD_NAME, url, Constants.Payment_NAMESPACE);
		call.execute(FrameProtocolType.OwnerPayment(OWNER, "2", "200", "NPTRANS1", "Success"));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		idleUntil(() -> answer[0] != null);
		assertTrue(!progress.isShowing());
		return answer[0];
	}

	@Test
	public void paymentCallGetsTheStandInsAnswer() {
		// The seeded service does not count the purchase as paid, so it answers with a failure;
		// paidApi in AppTest makes it count as paid.
		assertEquals("Failed|PaymentNotReceived", pay(PAYMENT_URL));
	}

	@Test
	public void unreachableAddressIsReportedAsAnError() {
		// Nothing listens on port 9 here, so the connection fails and the task reports
		// "ParseError" to the listener.
		assertEquals("ParseError", pay("http://127.0.0.1:9/Ceebrawebservice/Login.asmx"));
	}

	@Test
	public void dialogClosesWhenTheListenerFails() {
		// The answer is stored before the listener throws. The test passes only if the dialog
		// still closes and the exception does not reach the test.
		pay(PAYMENT_URL, result -> {
			throw new IllegalStateException(result);
		});
	}
}
