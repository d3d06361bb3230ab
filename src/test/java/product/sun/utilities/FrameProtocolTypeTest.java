/*
 * Checks the exact pipe-delimited frames that FrameProtocolType builds from the shared Constants:
 * the owner's number, the IMEI and the UniqueID counter that some frames carry. It also checks how
 * that counter steps and wraps, and Util.dpToPx under a fixed screen density.
 */
package product.sun.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import product.sun.ceebraowner.Util;

@RunWith(RobolectricTestRunner.class)
public class FrameProtocolTypeTest {

	@Before
	public void owner() {
		Constants.MobileNumber = "9876543210";
		Constants.MobileImeiNumber = "356938035643809";
		Constants.UniqueID = 5;
	}

	@Test
	public void buildersKeepTheirFieldOrder() {
		assertEquals("$CEEBRAVEHICLETRACK|6|KA01|9876543210|356938035643809|#", FrameProtocolType.TrackThisVehicle("KA01"));
		assertEquals("$CEEBRANEWVEHICLE|KA01|Ravi|9000000000|Large Truck|9876543210|#",
				FrameProtocolType.AddNewVehicle("KA01", "9000000000", "Ravi", "Large Truck"));
		assertEquals("$CEEBRANEWLOGIN|9123456789|GetOtp|356938035643809|#", FrameProtocolType.OwnerLogin("GetOtp", "9123456789"));
		assertEquals("$CEEBRAVEHPOLL|9|9123456789|356938035643809|#", FrameProtocolType.GetPollingData("9123456789"));
		assertEquals("$CEEBRAPAYMENT|10|9123456789|2|200|REF1|Success|356938035643809|#",
				FrameProtocolType.OwnerPayment("9123456789", "2", "200", "REF1", "Success"));
		assertEquals("$CEEBRAREMOVEVEHICLE|KA01|9876543210|356938035643809|#", FrameProtocolType.RemovedVehicle("KA01"));
		String job = FrameProtocolType.AssignJob("9123456789", "Kavi", "Large Truck", "KA01", "750", "13.0,80.2~13.1,80.3");
		// The fields after the fare are a timestamp of the current time, so a pattern matches this
		// frame instead of a fixed string.
		assertTrue(job, job.matches("\\$CEEBRAASSIGNJOB\\|Kavi\\|Large Truck\\|KA01\\|750\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"
				+ "\\|13.0,80.2~13.1,80.3\\|9123456789\\|356938035643809\\|#"));
		// From 5, the frames show 6, then 9, then 10, and after seven builders the counter stands
		// at 12. So builders whose frames carry no number, such as AddNewVehicle and OwnerLogin,
		// advance it too.
		assertEquals(12, Constants.UniqueID);
	}

	@Test
	public void sharedCounterWrapsFrom99999ToZero() {
		Constants.UniqueID = 99998;
		// 99998 steps to 99999 and then wraps to 0. RemovedVehicle wraps the counter the same way,
		// even though its frame does not show the number.
		assertEquals("$CEEBRAVEHICLETRACK|99999|KA01|9876543210|356938035643809|#", FrameProtocolType.TrackThisVehicle("KA01"));
		assertEquals("$CEEBRAVEHICLETRACK|0|KA01|9876543210|356938035643809|#", FrameProtocolType.TrackThisVehicle("KA01"));
		Constants.UniqueID = 99999;
		FrameProtocolType.RemovedVehicle("KA01");
		assertEquals(0, Constants.UniqueID);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpToPxScalesByDensity() {
		// hdpi has a density of 1.5, so 10 dp gives 15 px.
		assertEquals(15, Util.dpToPx(RuntimeEnvironment.getApplication().getResources(), 10));
	}
}
