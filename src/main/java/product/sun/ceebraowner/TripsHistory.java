/*
 * Hosts the trip history tabs: a ViewPager filled by SampleFragmentPagerAdapter, with a
 * PagerSlidingTabStrip bound to it. The add button starts a new allocation in ScreenAlocateDrops
 * only when Constants.Upcoming is empty, and otherwise shows a toast. The back button and the
 * system back key both open VehicleDetailsPager and finish this activity.
 */
package product.sun.ceebraowner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import product.sun.nptrips.PagerSlidingTabStrip;
import product.sun.nptrips.SampleFragmentPagerAdapter;
import product.sun.utilities.Constants;

public class TripsHistory extends FragmentActivity {
	ImageView Img_Createjob, Img_Back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_triphistory);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		Img_Createjob = (ImageView) findViewById(R.id.img_add);
		Img_Back = (ImageView) findViewById(R.id.img_back);
		viewPager.setAdapter(new SampleFragmentPagerAdapter(
				getSupportFragmentManager(), getApplicationContext()));
		PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabsStrip.setViewPager(viewPager);
		Img_Createjob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new trip can be started only while no upcoming trip exists; -1 marks that no
				// existing entry is chosen, as the fragment's footer link also does.
				if (Constants.Upcoming.size() < 1) {
					Constants.JobListPosition = -1;
					startActivity(new Intent(getApplicationContext(),
							ScreenAlocateDrops.class));
					finish();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.triphistory_alert_tripassigned),
							Toast.LENGTH_LONG).show();
				}

			}
		});
		Img_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						VehicleDetailsPager.class));
				finish();

			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not simply close this screen; it always goes to
		// VehicleDetailsPager.
		startActivity(new Intent(getApplicationContext(), VehicleDetailsPager.class));
		finish();

	}

}
