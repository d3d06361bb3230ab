/*
 * Checks the trips history screen for one vehicle. It has two tabs in a ViewPager, upcoming and
 * completed, each a TripListPageFragment listing job cards. The add icon either warns that a trip
 * is already assigned or opens a new job. The tab helper finds each page's fragment by the tag
 * FragmentPagerAdapter gives it.
 */
package product.sun.ceebraowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ownerapi.OwnerApi;
import product.sun.utilities.Constants;

@RunWith(RobolectricTestRunner.class)
public class TripsHistoryTest extends AppTest {

	/** The tab's page: 0 Upcoming, 1 Completed. */
	static View tab(TripsHistory trips, int index) {
		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so the
		// fragment is found without a reference from the screen.
		TripListPageFragment f = (TripListPageFragment) trips.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
		// ARG_PAGE counts from 1, so tab 0 must hold page 1.
		assertEquals(index + 1, f.getArguments().getInt(TripListPageFragment.ARG_PAGE));
		return f.getView();
	}

	private static String card(View tab) {
		ListView list = tab.findViewById(R.id.joblistView);
		TripListPageFragment.Card card = (TripListPageFragment.Card) list.getAdapter().getItem(1);
		return card.getjobno();
	}

	@Test
	public void tabsShowTheVehiclesUpcomingAndCompletedJobs() {
		TripsHistory trips = openTrips(0);
		// The first child of the tabs view is the strip that holds one TextView per tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) trips.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(app.getString(R.string.triphistory_upcoming), ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals(app.getString(R.string.triphistory_completed), ((TextView) strip.getChildAt(1)).getText().toString());
		assertTrue(strip.getChildAt(0).isSelected());
		assertEquals("JOB1002-Lakshmi Stores", card(tab(trips, 0)));
		assertEquals("JOB1001-Sri Traders", card(tab(trips, 1)));
		// Clicking the second tab must move the pager to item 1 and mark that tab as selected.
		assertTrue(strip.getChildAt(1).performClick());
		assertEquals(1, ((ViewPager) trips.findViewById(R.id.viewpager)).getCurrentItem());
		assertTrue(strip.getChildAt(1).isSelected());

		// Vehicle 0 already has an upcoming job, so add gives the trip-assigned toast and opens no
		// job screen.
		assertTrue(trips.findViewById(R.id.img_add).performClick());
		assertEquals(app.getString(R.string.triphistory_alert_tripassigned), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyTabsSayNoTripsAndAddOpensANewJob() {
		// Vehicle 1 has no jobs, so both tabs show the no-trips layout, each with its own message.
		TripsHistory trips = openTrips(1);
		View upcoming = tab(trips, 0);
		assertTrue(visible(upcoming.findViewById(R.id.RL_Nojobs)));
		assertEquals(app.getString(R.string.triphistory_notrips), ((TextView) upcoming.findViewById(R.id.tvnojobheader)).getText().toString());
		assertEquals(app.getString(R.string.triphistory_noupcomingtrips), ((TextView) upcoming.findViewById(R.id.tvnojobtxt)).getText().toString());
		assertEquals(app.getString(R.string.triphistory_nocompletedtrips),
				((TextView) tab(trips, 1).findViewById(R.id.tvnojobtxt)).getText().toString());
		assertTrue(trips.findViewById(R.id.img_add).performClick());
		next(trips, ScreenAlocateDrops.class);
		// Add on an empty vehicle opens job allocation with JobListPosition -1, not an index into
		// an existing job.
		assertEquals(-1, Constants.JobListPosition);
	}

	@Test
	public void jobCreatedAtNoonShowsHourTwelve() throws Exception {
		// The seeded job time is moved from 08:00 to 12:30, so a 12-hour formatter would show 12
		// as 00 and fail this check.
		replaceApi(new OwnerApi(seedWith("2026-12-17^08:00:00", "2026-12-17^12:30:00")));
		ListView cards = tab(openTrips(0), 0).findViewById(R.id.joblistView);
		String shown = ((TripListPageFragment.Card) cards.getAdapter().getItem(1)).getclientname();
		// The card text is also the failure message, so a wrong format is printed in full.
		assertTrue(shown, shown.startsWith("Thu, 17 Dec 2026 12:30:00-"));
	}
}
