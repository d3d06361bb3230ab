/*
 * Shows a swipeable pager of tracked vehicles, one page for each vehicle, with every page filled
 * from parallel per-vehicle arrays in Constants that are indexed by page position. On resume a
 * Timer ticks every pollingInterval seconds and posts to the UI thread. When updateflag allows it,
 * the tick starts UpdateVehicleDetails to fetch vehicle data in the background and then rebuilds
 * the pager adapter through setupJazziness. MainAdapter inflates each page and binds its text,
 * driver photo, vehicle model icon and document gallery. It also handles the page's clicks for
 * paging, calling the driver, address popups, location and job lookups. Document images are read
 * from the app's external Files folder, or downloaded and saved there first.
 * Constants.VehicleListPosition records the selected page and is read and written here and by the
 * activities this one opens.
 */
package product.sun.ceebraowner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import product.sun.utilities.Constants;
import product.sun.utilities.FrameProtocolType;
import product.sun.utilities.JazzyViewPager;
import product.sun.utilities.JazzyViewPager.TransitionEffect;
import product.sun.utilities.TouchImageView;

public class VehicleDetailsPager extends Activity {

	/**
	 * The pager. onResume looks it up once, setupJazziness looks it up again on every rebuild, and
	 * the adapter uses it to map positions to page views.
	 */
	private JazzyViewPager mJazzy;
	/**
	 * Used by UpdateVehicleDetails, whose background thread passes it the polling URL.
	 */
	private Asyntask asyntask;

	Timer timer;
	Handler handler;
	/**
	 * Gates the timer ticks. A tick does nothing while this is false. It is cleared by the tick
	 * and by UpdateVehicleDetails.doInBackground, and set again by setupJazziness and
	 * onPostExecute. It is written from both the UI thread and the task's background thread.
	 */
	private Boolean updateflag = true;

	UpdateVehicle update;
	UpdateVehicleDetails updatevehicledetails;
	MainAdapter adapter;

	/**
	 * Tasks that cancelRunningTasks goes through and then empties.
	 */
	private List<AsyncTask<Void, Void, String>> myAsyncTasks = new ArrayList<AsyncTask<Void, Void, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			// The no-title feature has to be requested before setContentView, or the window
			// feature request fails.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jazzy_viewpager);

			asyntask = new Asyntask();
			update = new UpdateVehicle();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a fresh Timer; the one from the previous resume was cancelled in
		// onPause.
		vehicleUpdate();
		if (mJazzy == null) {
			mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Cancelling stops further ticks only; an UpdateVehicleDetails already started still runs
		// to onPostExecute.
		if (timer != null) {
			timer.cancel();
		}

	}

	// Cancels the asynctask
	public void cancelRunningTasks() {
		// Only RUNNING tasks are cancelled with interruption; pending or finished ones are just
		// dropped by clear(). Any exception is swallowed.
		try {
			for (AsyncTask<Void, Void, String> myAsyncTask : myAsyncTasks) {
				if (myAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
					myAsyncTask.cancel(true);
				}
			}
			myAsyncTasks.clear();
		} catch (Exception e) {

			e.toString();

		}
	}

	private void vehicleUpdate() {

		// Overwrites the timer field, so onPause can cancel only the Timer from the latest call.
		timer = new Timer();
		handler = new Handler();

		// First run has delay 0 and the period is in milliseconds; for example, a pollingInterval
		// of 30 gives a tick every 30000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				try {
					// This check runs on the timer thread and avoids posting while a refresh is
					// pending. It is repeated on the UI thread because the flag can change before
					// the runnable runs.
					if (true == updateflag) {
						runOnUiThread(new Runnable() {
							public void run() {
								try {

									if (updateflag) {

										updateflag = false;
										updatevehicledetails = new UpdateVehicleDetails();
										updatevehicledetails
												.execute((Void[]) null);

										// Runs right after execute, before the fetch returns, so
										// the pager is rebuilt from the Constants values as they
										// are now. setupJazziness also sets updateflag back to
										// true.
										setupJazziness(TransitionEffect.CubeOut);
									}

								} catch (Exception e) {
									e.toString();
								}
							}
						});
					}// if
				} catch (Exception e) {
					e.toString();
				}
			}
		}, 0, Constants.pollingInterval * 1000);

	}

	// Updating Vehicle Details Asyntask
	private class UpdateVehicleDetails extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			// Cleared again here on the worker thread, because setupJazziness has already set the
			// flag true on the UI thread.
			updateflag = false;

			// String.valueOf turns a null UpdateVehicleUrl into the text "null" rather than
			// throwing.
			String weburl = new StringBuilder(String.valueOf(Constants.UpdateVehicleUrl))
					.append(FrameProtocolType.OwnerLogin("StoredData", Constants.MobileNumber))
					.toString();

			return asyntask.InBackground(weburl);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// A response of five characters or fewer is not processed, but the flag is still reset
			// so the next tick can poll again.
			if (result.length() > 5) {
				update.processResponse(result);
			}

			updateflag = true;
		}

	}

	/**
	 * Drops the old pager and adapter references and builds a new adapter, so every page is
	 * re-instantiated from the current Constants arrays.
	 */
	private void setupJazziness(TransitionEffect effect) {
		if (mJazzy != null) {
			mJazzy = null;
			adapter = null;
		}

		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		adapter = new MainAdapter(Constants.VehicleStatus,
				Constants.VehicleLastLocated, Constants.VehicleSpeed,
				Constants.VehicleNumber, Constants.Drivername,
				Constants.Vehiclemodel, Constants.LogisticsName,
				Constants.LogisticsAmt);
		mJazzy.setAdapter(adapter);
		// Page margin is 30 pixels.
		mJazzy.setPageMargin(30);
		adapter.notifyDataSetChanged();
		mJazzy.invalidate();
		// Restores the page the user was on, so a rebuild does not jump back to the first vehicle.
		mJazzy.setCurrentItem(Constants.VehicleListPosition);
		
		updateflag = true;

	}

	@Override
	public void onBackPressed() {

		// Back always returns to ScreenVehicleList explicitly and finishes this activity, instead
		// of relying on the back stack.
		startActivity(new Intent(VehicleDetailsPager.this,
				ScreenVehicleList.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		finish();
	}

	/** Picasso holds a target weakly, so the view keeps it until the photo arrives. */
	static Target keep(ImageView view, Target target) {
		// A later call for the same view replaces the tag, so only the newest target stays
		// reachable through it.
		view.setTag(target);
		return target;
	}

	/**
	 * One adapter serves every page. The widget fields below hold the views of the most recently
	 * instantiated page, because InitializeView overwrites them on each instantiateItem call.
	 * showhidedocuments re-reads two of them from the current page before use.
	 */
	private class MainAdapter extends PagerAdapter implements OnClickListener {

		// Global variables

		LayoutInflater inflater;

		// Load goes here
		private String[] VehicleStatus;

		private String[] VehicleLocation, VehicleNumber, DriverName,
				VehicleType;
		private String[] VehicleSpeed;

		private String[] LogisticsKm;
		private String[] LogisticsName;
		private String[] LogisticsAmt;

		/**
		 * Replaced on each instantiateItem; GetJobDetails sends its request through whichever
		 * instance is current.
		 */
		private Asyntask asyntask;
		ProgressBar vehicleProgress;

		// UI

		ImageView IMG_Backbutton, IMG_Maproute, IMG_AssignJob, IMG_Prev,
				IMG_Next, IMG_VehicleImage, IMG_DriverImage;

		LinearLayout LL_CallDriver, LL_VehicleDocs, LL_VehicleFare,
				LL_Geofence, LL_Myimgdetails;

		TextView TXT_Vehicleloc, TXT_Tracktime, TXT_DriverName,
				TXT_VehicleModel, TXT_VehicleNo, TXT_VehicleOdometer,
				TXT_VehicleStatus, TXT_LogisticsName, TXT_LogisticsFare,
				TXT_VehicleSpeed, TXT_EstTime, TXT_EstDistance, TXT_DocCount,
				TXT_FareCount, TXT_GeofenceCount;

		RelativeLayout RL_Startloc, RL_Endloc, RL_Vehicledetails;

		HorizontalScrollView HS_ImageViewer;

		ScrollView Detailsscroll;

		public MainAdapter(String[] VehicleStatus, String[] VehicleLocation,
				String[] VehicleSpeed, String[] VehicleNumber,
				String[] DriverName, String[] VehicleType,
				String[] LogisticsName, String[] LogisticsAmt) {

			this.VehicleStatus = VehicleStatus;
			this.VehicleSpeed = VehicleSpeed;
			this.VehicleLocation = VehicleLocation;
			this.VehicleNumber = VehicleNumber;
			this.DriverName = DriverName;
			this.VehicleType = VehicleType;

			this.LogisticsName = LogisticsName;
			this.LogisticsAmt = LogisticsAmt;

		}

		public int getCount() {

			// Every per-vehicle Constants array must have at least this many entries, because the
			// pages index them by position.
			return Constants.Trackingvehiclescount;
		}

		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {

			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// attachToRoot is false because the view is added to the container explicitly below.
			View itemView = inflater.inflate(
					R.layout.activity_screen_trackthisvehicle, container,
					false);
			// Must come before SetOnClickListeners, setUpText and Setimage, which all use the
			// fields it fills.
			InitializeView(itemView);
			SetOnClickListeners();

			// The strip is hidden and the details scrolled to the top, so a new page opens with
			// its gallery collapsed.
			if (HS_ImageViewer.getVisibility() == View.VISIBLE) {
				HS_ImageViewer.setVisibility(View.GONE);
				Detailsscroll.fullScroll(View.FOCUS_UP);
			}

			asyntask = new Asyntask();
			mJazzy.setTag(position);
			// showhidedocuments finds the current page by this tag; for example, page 2 is tagged
			// "myview2".
			itemView.setTag("myview" + position);
			container.addView(itemView);
			// Registers the view so destroyItem can find it again by position through
			// findViewFromObject.
			mJazzy.setObjectForPosition(itemView, position);

			setUpText(position);
			Setimage(position);

			// Installed again on every instantiation. The callback reads the adapter's
			// HS_ImageViewer and Detailsscroll fields at the moment a page is selected.
			mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageScrollStateChanged(int arg0) {

				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				public void onPageSelected(int page) {

					// A swipe records the new page in the shared position that the click handlers
					// and setupJazziness read.
					Constants.VehicleListPosition = page;

					if (HS_ImageViewer.getVisibility() == View.VISIBLE) {
						HS_ImageViewer.setVisibility(View.GONE);
						Detailsscroll.fullScroll(View.FOCUS_UP);
					}
				}
			});

			return itemView;

		}

		private void Setimage(int pos) {
			// The photo lands on this page's view, not on the page instantiated last.
			final ImageView driverImage = IMG_DriverImage;
			// Only the text before the first "|" is loaded; for example, "a.jpg|b.jpg" loads
			// "a.jpg". The account-circle drawable shows while loading and on failure.
			Picasso.with(getApplicationContext())
					.load(Constants.DriverImageUrl[pos].split("\\|")[0])
					.placeholder(R.drawable.ic_action_account_circle)
					.error(R.drawable.ic_action_account_circle)
					.into(keep(driverImage, new Target() {
						@Override
						public void onPrepareLoad(Drawable arg0) {

						}

						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom arg1) {
							// The loaded photo is drawn into an 80x80 circle before display.
							driverImage.setImageBitmap(getRoundedShape(bitmap));

						}

						@Override
						public void onBitmapFailed(Drawable arg0) {

						}

					}));

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Remove the view using findViewFromObject
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// When a page is wrapped in an OutlineContainer, the page object matches the
			// container's first child rather than the container.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
			// The output is always 80x80 ARGB_8888, whatever the source size.
			int targetWidth = 80;
			int targetHeight = 80;
			Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(targetBitmap);
			Path path = new Path();
			// Circle centred at (39.5, 39.5) with radius 40; the clip makes pixels outside it
			// transparent.
			path.addCircle(((float) targetWidth - 1) / 2,
					((float) targetHeight - 1) / 2,
					(Math.min(((float) targetWidth),
							((float) targetHeight)) / 2), Path.Direction.CCW);

			canvas.clipPath(path);
			Bitmap sourceBitmap = scaleBitmapImage;
			// The whole source is scaled into the 80x80 square without keeping its aspect ratio;
			// for example, a 160x120 photo is squeezed to 80x80 before clipping.
			canvas.drawBitmap(sourceBitmap, new Rect(0, 0,
					sourceBitmap.getWidth(), sourceBitmap.getHeight()),
					new Rect(0, 0, targetWidth, targetHeight), null);
			return targetBitmap;
		}

		// Method to set the value of TEXT
		private void setUpText(int position) {

			TXT_VehicleStatus.setText(Constants.VehicleStatus[position]);

			// Only a status containing "MOVING" turns green; any other status keeps the layout's
			// colour, and each page is freshly inflated, so no colour carries over.
			if (Constants.VehicleStatus[position].contains("MOVING")) {
				TXT_VehicleStatus.setTextColor(Color.parseColor("#006600"));
			}

			String locdata = Constants.VehicleLastLocated[position];
			// The whole location is underlined. The text view has a click listener that leads to
			// openVehicleLocation.
			SpannableString content = new SpannableString(locdata);
			content.setSpan(new UnderlineSpan(), 0, locdata.length(), 0);
			TXT_Vehicleloc.setText(content);

			TXT_Tracktime.setText(Constants.VehicleTrackTime[position]);

			TXT_DriverName.setText(Constants.Drivername[position]);

			TXT_VehicleModel.setText(Constants.Vehiclemodel[position]);

			TXT_VehicleStatus.setText(Constants.VehicleStatus[position]);

			TXT_VehicleNo.setText(Constants.VehicleNumber[position]);

			TXT_VehicleSpeed
					.setText(Constants.VehicleSpeed[position] + " Km/hr");

			TXT_VehicleOdometer
					.setText(Constants.VehicleDistanceTrav[position] + " Km");

			TXT_LogisticsName.setText(Constants.LogisticsName[position]);

			TXT_LogisticsFare.setText("Rs." + Constants.LogisticsAmt[position]);
			TXT_EstDistance.setText(Constants.EstimatedDistance[position]);
			TXT_EstTime.setText(Constants.EstimatedTime[position]);

			// Progress is shown only when the trip status contains "3", and a negative value
			// becomes 5; for example, -1 shows 5 and 40 shows 40. Any other status shows 0.
			if (Constants.TripStatus[position].contains("3")) {
				int tripprogress = Constants.Tripprogress[position] < 0 ? 5
						: Constants.Tripprogress[position];
				vehicleProgress.setProgress(tripprogress);
			} else {
				vehicleProgress.setProgress(0);
			}

			// Showdocuments also rewrites the shared Constants.Document* arrays for this position.
			Showdocuments(position);

			setimagemodel(position);

		}

		private void setimagemodel(int position) {
			// Model ids 1 to 7 use the entry of the same index in IMG_VehicleModel. Any other id
			// leaves cImage at 0, and the image view is given resource 0.
			int cImage = 0;

			if (Constants.VehicleModelId[position] == 1) {
				cImage = Constants.IMG_VehicleModel[1];
			} else if (Constants.VehicleModelId[position] == 2) {
				cImage = Constants.IMG_VehicleModel[2];
			} else if (Constants.VehicleModelId[position] == 3) {
				cImage = Constants.IMG_VehicleModel[3];
			} else if (Constants.VehicleModelId[position] == 4) {
				cImage = Constants.IMG_VehicleModel[4];
			} else if (Constants.VehicleModelId[position] == 5) {
				cImage = Constants.IMG_VehicleModel[5];
			} else if (Constants.VehicleModelId[position] == 6) {
				cImage = Constants.IMG_VehicleModel[6];
			} else if (Constants.VehicleModelId[position] == 7) {
				cImage = Constants.IMG_VehicleModel[7];
			}

			IMG_VehicleImage.setImageResource(cImage);
		}

		private void calltodriver() {

			// Uses the shared selected position, not the page that was tapped. The dialog cannot
			// be dismissed with back, and "no" just closes it.
			new AlertDialog.Builder(VehicleDetailsPager.this)
					.setTitle(
							"Call "
									+ Constants.Drivername[Constants.VehicleListPosition]
									+ "?")
					.setMessage(
							"+91 "
									+ Constants.DriverMobile[Constants.VehicleListPosition])
					.setCancelable(false)
					.setPositiveButton(getResources().getString(
							R.string.alert_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent callIntent = new Intent(
											Intent.ACTION_CALL);
									// Dials the stored number without the "+91" shown in the
									// message. ACTION_CALL starts the call directly and needs the
									// CALL_PHONE permission.
									callIntent
											.setData(Uri.parse("tel:"
													+ Constants.DriverMobile[Constants.VehicleListPosition]));
									startActivity(callIntent);
								}
							})
					.setNegativeButton(getResources().getString(R.string.alert_no),
							null).show();

		}

		// Method to navigate right
		private void navigateright() {

			// The position is read back from the pager after the move, so the stored value is the
			// page actually shown.
			mJazzy.setCurrentItem(mJazzy.getCurrentItem() + 1);
			Constants.VehicleListPosition = mJazzy.getCurrentItem();
			// Collapses the document strip on the page now current.
			showhidedocuments(false);
		}

		// Method to navigate left
		private void navigateleft() {

			mJazzy.setCurrentItem(mJazzy.getCurrentItem() - 1);
			Constants.VehicleListPosition = mJazzy.getCurrentItem();
			showhidedocuments(false);
		}

		private void showhidedocuments(boolean status) {

			// Finds the current page by its "myview" tag, so the fields below are re-pointed at
			// that page rather than at the last page instantiated.
			View mView = mJazzy.findViewWithTag("myview"
					+ mJazzy.getCurrentItem());

			if (HS_ImageViewer != null)

			{
				HS_ImageViewer = null;
			}

			HS_ImageViewer = (HorizontalScrollView) mView
					.findViewById(R.id.HS_ImageViewer);
			Detailsscroll = (ScrollView) mView
					.findViewById(R.id.VehiceldetailsScrollview);

			// true toggles the strip, and false always hides it.
			if (status) {
				if (HS_ImageViewer.getVisibility() == View.GONE) {

					runOnUiThread(new Runnable() {

						public void run() {
							HS_ImageViewer.setVisibility(View.VISIBLE);
							Detailsscroll.fullScroll(View.FOCUS_DOWN);

						}
					});

					// The second scroll after 50 ms runs after the newly visible strip has been
					// laid out, so the scroll reaches the real bottom.
					Detailsscroll.postDelayed(new Runnable() {
						public void run() {
							// This method will be executed once the timer is
							// over

							Detailsscroll.fullScroll(View.FOCUS_DOWN);
						}
					}, 50);

				}

				else {
					runOnUiThread(new Runnable() {

						public void run() {
							HS_ImageViewer.setVisibility(View.GONE);
							Detailsscroll.fullScroll(View.FOCUS_UP);

						}
					});
				}
			}

			else {
				runOnUiThread(new Runnable() {

					public void run() {
						HS_ImageViewer.setVisibility(View.GONE);
						Detailsscroll.fullScroll(View.FOCUS_UP);
					}
				});
			}
		}

		private void ShowSelAddress(String DropAddress) {
			// Cancelable, so back or an outside tap closes it as well as the close button.
			final Dialog dialog = new Dialog(VehicleDetailsPager.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.activity_screen_alertwindow);
			dialog.setCancelable(true);

			TextView tv = (TextView) dialog
					.findViewById(R.id.txt_selecteddropaddress);
			tv.setText(DropAddress);

			Button closedialogue = (Button) dialog
					.findViewById(R.id.btn_closeimagepopup);

			closedialogue.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.img_back:

				startActivity(new Intent(VehicleDetailsPager.this,
						ScreenVehicleList.class));
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				finish();
				break;

			case R.id.img_assignjob:
				GetJobDetails getdetails = new GetJobDetails();
				getdetails.execute((Void[]) null);
				break;

			case R.id.ll_trackdriverimage:
				calltodriver();
				break;

			case R.id.txt_trackvehiclelocation:
				openVehicleLocation();
				break;

			case R.id.prev:

				navigateleft();

				break;

			case R.id.next:

				navigateright();

				break;

			case R.id.rl_sourceaddr:

				// Fields of Tripdetails are split on "-", and a first field of "0" means no trip.
				// Otherwise field 4 is split on "!" and the source is its first part; for example,
				// "7-a-b-c-X!Y!Z" shows X.
				if (!Constants.Tripdetails[Constants.VehicleListPosition]
						.split("-")[0].equals("0")) {
					String[] data = Constants.Tripdetails[Constants.VehicleListPosition]
							.split("-");
					String[] address = data[4].split("\\!");
					ShowSelAddress(address[0].toString());
				} else {
					ShowSelAddress("No Address Available");
				}

				break;

			case R.id.rl_destaddr:

				if (!Constants.Tripdetails[Constants.VehicleListPosition]
						.split("-")[0].equals("0")) {
					String[] data = Constants.Tripdetails[Constants.VehicleListPosition]
							.split("-");
					String[] address = data[4].split("\\!");
					// The destination is the last "!" part of field 4; with "X!Y!Z" that is Z, and
					// with a single part the source and destination are the same.
					ShowSelAddress(address[address.length - 1].toString());
				} else {
					ShowSelAddress("No Address Available");
				}

				break;

			case R.id.ll_vehicledocs:
				// Documents and fare both toggle the same strip.
				showhidedocuments(true);
				break;

			case R.id.ll_vehiclefare:
				showhidedocuments(true);
				break;

			case R.id.ll_vehiclegeofence:

				break;

			default:
				break;

			}
		}

		private void openMapRoute() {

			// Leaves for the location screen and finishes this activity.
			startActivity(new Intent(VehicleDetailsPager.this,
					ScreenVehicleLoc.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
		}

		// Method to process the results of Asynctask
		public void processResponse(String result) {
			try {
				JSONObject jsonobj = new JSONObject(result);

				JSONArray jsonarraydata = jsonobj.getJSONArray("Table");

				Constants.AllRides.clear();
				Constants.Upcoming.clear();
				Constants.Completed.clear();

				for (int i = 0; i < jsonarraydata.length(); i++) {
					JSONObject c = jsonarraydata.getJSONObject(i);

					Constants.AllRides.add(c.getString("AllRides"));
					Constants.Upcoming.add(c.getString("Upcoming"));
					Constants.Completed.add(c.getString("Completed"));
				}

				Constants.AllRides.removeAll(Collections.singleton("0"));
				Constants.Upcoming.removeAll(Collections.singleton("0"));
				Constants.Completed.removeAll(Collections.singleton("0"));

				startActivity(new Intent(VehicleDetailsPager.this,
						TripsHistory.class));

				// Saves the current page so the user comes back to the same vehicle.
				Constants.VehicleListPosition = mJazzy.getCurrentItem();

				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void openVehicleLocation() {

			Constants.VehicleListPosition = mJazzy.getCurrentItem();

			String location = Constants.VehicleLastLocated[Constants.VehicleListPosition];
			// The location screen opens only when the text contains neither unavailability marker;
			// otherwise a toast is shown and the user stays here.
			if (location.contains("NotAvailable")
					|| location.contains("Location Unavailable")) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.VehicleDetails_alert_location),
						Toast.LENGTH_LONG).show();
			}

			else {

				Constants.VehicleListPosition = mJazzy.getCurrentItem();

				startActivity(new Intent(VehicleDetailsPager.this,
						ScreenVehicleLoc.class));
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				finish();
			}
		}

		/**
		 * Builds the document gallery for one page. The records in VehicleDocuments are separated
		 * by "~" and their fields by "!". Field 0 is the image path or URL, 1 the fare, 2 the file
		 * name and 4 the job number; field 3 of the first record is shown as the fare total. A
		 * first field of "0" or a count of 0 shows the placeholder image instead.
		 */
		private void Showdocuments(int pos) {
			Constants.DocumentCount = Constants.DocumentsCount[pos];
			if (Constants.DocumentCount > 0) {

				// These shared arrays are reallocated for each page. DocumentCount must be at
				// least the number of records, because record i writes index i.
				Constants.DocumentPath = new String[Constants.DocumentCount];
				Constants.DocumentName = new String[Constants.DocumentCount];
				Constants.DocumentFare = new String[Constants.DocumentCount];

				Arrays.fill(Constants.DocumentPath, "NA");
				Arrays.fill(Constants.DocumentName, "NA");
				Arrays.fill(Constants.DocumentFare, "NA");

				Constants.DocumentDetails = Constants.VehicleDocuments[pos]
						.split("~");
				try {

					if (!Constants.DocumentDetails[0].split("!")[0].equals("0")) {
						TXT_DocCount.setText(String
								.valueOf(Constants.DocumentCount));
						TXT_FareCount.setText("Rs."
								+ Constants.DocumentDetails[0].split("!")[3]);

						TXT_GeofenceCount.setText("NA");

						for (int i = 0; i < Constants.DocumentDetails.length; i++) {
							Constants.DocumentName[i] = Constants.DocumentDetails[i]
									.split("!")[2];
							String jobno = Constants.DocumentDetails[i]
									.split("!")[4];

							// The result is either a file path, a "DirectoryNotFound" or
							// "FileNotFound" marker, or exception text.
							String isImageAvailable = CheckAndGetMediaFile(Constants.DocumentName[i]);

							// A local file is shown directly from disk, and "." in the result
							// marks it as a file path rather than a marker.
							if (isImageAvailable != null
									&& !isImageAvailable
											.startsWith("DirectoryNotFound")
									&& isImageAvailable.contains(".")
									&& !isImageAvailable
											.startsWith("FileNotFound")) {
								Constants.DocumentPath[i] = Constants.DocumentDetails[i]
										.split("!")[0];

								Constants.DocumentFare[i] = Constants.DocumentDetails[i]
										.split("!")[1];

								LL_Myimgdetails.addView(insertPhoto(
										isImageAvailable,
										Constants.DocumentName[i].split("-")[0],
										Constants.DocumentFare[i], jobno));
							} else if (isImageAvailable
									.startsWith("FileNotFound")) {
								String ImageDetails[] = {
										Constants.DocumentDetails[i]
												.split("!")[0],
										Constants.DocumentDetails[i]
												.split("!")[2], String.valueOf(i) };
								DownloadImage downloadImage = new DownloadImage();
								downloadImage.execute(ImageDetails);
							}
						}
					}

					else {
						TXT_DocCount.setText("NA");
						TXT_FareCount.setText("NA");
						TXT_GeofenceCount.setText("NA");

						int imagepath = R.drawable.filenotfound;

						// Parent Layout
						LinearLayout layout = new LinearLayout(
								getApplicationContext());

						layout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setPadding(0, 0, 8, 0);
						layout.setGravity(Gravity.CENTER);

						// For Image View
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								180, 180);
						layoutParams.gravity = Gravity.CENTER;

						ImageView imageView = new ImageView(
								getApplicationContext());
						imageView.setLayoutParams(layoutParams);
						imageView.setScaleType(ScaleType.CENTER_CROP);

						imageView.setImageResource(imagepath);

						layout.addView(imageView);

						LL_Myimgdetails.addView(layout);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			else {
				TXT_DocCount.setText("NA");
				TXT_FareCount.setText("NA");
				TXT_GeofenceCount.setText("NA");

				LinearLayout layout = new LinearLayout(getApplicationContext());

				layout.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(0, 0, 8, 0);
				layout.setGravity(Gravity.CENTER);

				// For Image View
				ImageView imageView2 = new ImageView(getApplicationContext());
				imageView2.setLayoutParams(new LayoutParams(180,
						180));

				imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);

				imageView2.setImageResource(R.drawable.filenotfound);

				layout.addView(imageView2);

				LL_Myimgdetails.addView(layout);
			}

		}

		/**
		 * Looks for the file in the app's Files folder under external storage and creates the
		 * folder if needed. It returns the full path only when the file exists. A folder that
		 * cannot be made, or a name that resolves outside the folder, gives "DirectoryNotFound"; a
		 * missing file gives "FileNotFound"; any other exception gives its text.
		 */
		private String CheckAndGetMediaFile(String Filename) {

			File imagePathAvailable = null;
			String ImagePath = null;
			try {

				imagePathAvailable = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "Android/data/"
						+ getApplicationContext().getPackageName()
						+ File.separator + "Files");

				/* Check file availability in Media */
				if (!imagePathAvailable.exists() && !imagePathAvailable.mkdirs()) {
					ImagePath = "DirectoryNotFound";
				} else {
					File checkImageFile = new File(imagePathAvailable.getPath()
							+ File.separator + Filename);

					// For example, a name of "../x" resolves outside Files and is reported as
					// DirectoryNotFound.
					if (!isInsideFolder(imagePathAvailable, checkImageFile)) {
						ImagePath = "DirectoryNotFound";
					} else {
						ImagePath = imagePathAvailable.getPath() + File.separator
								+ Filename;

						if (!checkImageFile.exists()) {
							ImagePath = "FileNotFound";
						}
					}
				}
			} catch (Exception e) {
				ImagePath = e.toString();
			}
			return ImagePath;
		}

		/**
		 * Same folder as CheckAndGetMediaFile; returns null when the folder cannot be created or
		 * the name resolves outside it.
		 */
		private File getFilePathtoSave(String filename) {
			File mediaStorageDir = new File(
					Environment.getExternalStorageDirectory()
							+ "/Android/data/"
							+ getApplication().getPackageName() + "/Files");
			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ filename);
			if (!isInsideFolder(mediaStorageDir, mediaFile)) {
				return null;
			}
			return mediaFile;
		}

		private boolean isInsideFolder(File folder, File file) {
			try {
				// Canonical paths resolve ".." and links. The trailing separator stops a sibling
				// such as "/a/Files2/x" from matching "/a/Files".
				String folderPath = folder.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(folderPath);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Builds one gallery cell: the decoded image, with the fare and then the name below it.
		 * Both texts are grey unless a job number other than "NA" is present, in which case they
		 * are green. Tapping the image opens Showpopup in file mode with the full-size file.
		 */
		View insertPhoto(String path, String docName, String documentFare,
				String jobno) {
			// Downsampled for the thumbnail, so large photos are not decoded at full size.
			Bitmap bm = decodeSampledBitmapFromUri(path, 300, 300);

			// Parent Layout
			LinearLayout layout = new LinearLayout(getApplicationContext());
			layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(0, 0, 8, 0);
			layout.setGravity(Gravity.CENTER);

			// For Image View
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setLayoutParams(new LayoutParams(180, 180));

			imageView.setScaleType(ScaleType.CENTER_CROP);

			imageView.setImageBitmap(bm);

			// For Fare
			TextView fare = new TextView(getApplicationContext());
			fare.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			fare.setGravity(Gravity.CENTER);
			fare.setTextColor(Color.GRAY);
			fare.setText(documentFare);

			// For Image Name
			TextView imgname = new TextView(getApplicationContext());
			imgname.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			imgname.setGravity(Gravity.CENTER);
			imgname.setTextColor(Color.GRAY);

			imgname.setText(docName);

			if (!jobno.equals("NA")) {

				imgname.setTextColor(Color.GREEN);
				fare.setTextColor(Color.GREEN);
			}

			layout.addView(imageView);
			layout.addView(fare);
			layout.addView(imgname);

			imageView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Showpopup(1, docName, " - Rs." + documentFare, path);
				}
			});

			return layout;
		}

		// Method to show Documents on imageView tap
		@SuppressWarnings("deprecation")
		protected void Showpopup(int imagepath, String imgName, String fare,
				String imgpath) {

			try {

				final Dialog dialog = new Dialog(VehicleDetailsPager.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.showpopup);
				dialog.setCancelable(true);

				TextView tv = (TextView) dialog.findViewById(R.id.txt_fare);

				TouchImageView img = (TouchImageView) dialog
						.findViewById(R.id.img_document);

				Button close = (Button) dialog.findViewById(R.id.btnClose);

				close.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}

				});

				if (imagepath == 1) {
					Bitmap bm = null;
					File f = new File(imgpath);

					try {
						FileInputStream in = new FileInputStream(f);
						// If the file cannot be read, the exception is printed and the view gets a
						// null bitmap.
						bm = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
					img.setImageBitmap(bm);

				} else {

					img.setImageResource(imagepath);

				}

				tv.setText(imgName + fare);

				dialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
				int reqHeight) {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight without allocating pixels; the
			// second decodes with the sample size computed from them.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;

			return BitmapFactory.decodeFile(path, options);
		}

		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			// The smaller dimension sets the ratio, rounded to the nearest integer; for example,
			// 4000x3000 with a 300 target gives round(3000/300) = 10, and 400x250 gives
			// round(0.83) = 1.
			if (height > reqHeight || width > reqWidth) {

				if (width > height) {
					inSampleSize = Math.round((float) height
							/ (float) reqHeight);
				} else {
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}

			}

			return inSampleSize;
		}

		// Method to initialize the View
		private void InitializeView(View itemView) {

			// Overwrites the shared widget fields with this page's views, which the other adapter
			// methods then use.
			IMG_Backbutton = (ImageView) itemView.findViewById(R.id.img_back);
			IMG_AssignJob = (ImageView) itemView
					.findViewById(R.id.img_assignjob);
			IMG_Prev = (ImageView) itemView.findViewById(R.id.prev);
			IMG_Next = (ImageView) itemView.findViewById(R.id.next);
			IMG_VehicleImage = (ImageView) itemView
					.findViewById(R.id.img_vehiclemodel);
			IMG_DriverImage = (ImageView) itemView
					.findViewById(R.id.img_trackdriverphoto);

			LL_CallDriver = (LinearLayout) itemView
					.findViewById(R.id.ll_trackdriverimage);
			LL_VehicleDocs = (LinearLayout) itemView
					.findViewById(R.id.ll_vehicledocs);
			LL_VehicleFare = (LinearLayout) itemView
					.findViewById(R.id.ll_vehiclefare);
			LL_Geofence = (LinearLayout) itemView
					.findViewById(R.id.ll_vehiclegeofence);

			LL_Myimgdetails = (LinearLayout) itemView
					.findViewById(R.id.mygallery);

			RL_Startloc = (RelativeLayout) itemView
					.findViewById(R.id.rl_sourceaddr);
			RL_Endloc = (RelativeLayout) itemView.findViewById(R.id.rl_destaddr);

			vehicleProgress = (ProgressBar) itemView
					.findViewById(R.id.progressBar);

			HS_ImageViewer = (HorizontalScrollView) itemView
					.findViewById(R.id.HS_ImageViewer);

			Detailsscroll = (ScrollView) itemView
					.findViewById(R.id.VehiceldetailsScrollview);

			TXT_Vehicleloc = (TextView) itemView
					.findViewById(R.id.txt_trackvehiclelocation);

			TXT_Tracktime = (TextView) itemView
					.findViewById(R.id.txt_tracktime);

			TXT_DriverName = (TextView) itemView
					.findViewById(R.id.txt_trackdrivername);

			TXT_VehicleModel = (TextView) itemView
					.findViewById(R.id.txt_trackvehicletype);

			TXT_VehicleStatus = (TextView) itemView
					.findViewById(R.id.txt_trackvehiclestatus);

			TXT_VehicleNo = (TextView) itemView
					.findViewById(R.id.txt_trackvehiclenumber);

			TXT_VehicleSpeed = (TextView) itemView
					.findViewById(R.id.txt_track_speed);

			TXT_VehicleOdometer = (TextView) itemView
					.findViewById(R.id.txt_track_vehicleodometer);

			TXT_LogisticsName = (TextView) itemView
					.findViewById(R.id.txt_track_logisticname);

			TXT_LogisticsFare = (TextView) itemView
					.findViewById(R.id.txt_track_amtpaid);

			TXT_EstDistance = (TextView) itemView
					.findViewById(R.id.txt_track_distbetwetwopoint);

			TXT_EstTime = (TextView) itemView
					.findViewById(R.id.txt_track_esttime);

			TXT_DocCount = (TextView) itemView
					.findViewById(R.id.track_txt_documents);

			TXT_FareCount = (TextView) itemView
					.findViewById(R.id.track_txt_vehiclefare);

			TXT_GeofenceCount = (TextView) itemView
					.findViewById(R.id.track_txt_geofence);
		}

		private void SetOnClickListeners() {

			// The adapter's onClick handles every one of these views by id.
			IMG_Backbutton.setOnClickListener(this);
			IMG_AssignJob.setOnClickListener(this);
			IMG_Prev.setOnClickListener(this);
			IMG_Next.setOnClickListener(this);

			LL_CallDriver.setOnClickListener(this);
			LL_Geofence.setOnClickListener(this);
			LL_VehicleDocs.setOnClickListener(this);
			LL_VehicleFare.setOnClickListener(this);

			RL_Startloc.setOnClickListener(this);
			RL_Endloc.setOnClickListener(this);

			TXT_Vehicleloc.setOnClickListener(this);

		}

		// Method to get the JobDetails
		private class GetJobDetails extends AsyncTask<Void, Void, String> {

			private ProgressDialog prcdialog;

			@Override
			protected void onPreExecute() {

				super.onPreExecute();

				// Create and show progress dialog
				prcdialog = new ProgressDialog(VehicleDetailsPager.this);
				prcdialog.show();
				// The custom layout is set after show(), because showing the dialog builds its
				// default content first.
				prcdialog.setContentView(R.layout.custom_progressdialog);
				prcdialog.setCancelable(false);

			}

			@Override
			protected String doInBackground(Void... params) {

				// For example, vehicle "V1" and mobile "M1" give JobDetailsUrl +
				// "$CEEBRAJOBDETAILS|V1|M1|#".
				String weburl = Constants.JobDetailsUrl + "$CEEBRAJOBDETAILS|"
						+ Constants.VehicleNumber[Constants.VehicleListPosition]
						+ "|" + Constants.MobileNumber + "|#";

				return asyntask.InBackground(weburl);
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				// A response of one character or less is treated as a timeout. The dialog is
				// dismissed in both cases.
				if (result.length() > 1) {
					processResponse(result);
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.alert_timeout), Toast.LENGTH_LONG)
							.show();
				}

				prcdialog.dismiss();

			}

		}

		/**
		 * Downloads one missing document image in the background, saves it as a PNG in the Files
		 * folder, and adds a thumbnail to the gallery of the page that created the task.
		 */
		private class DownloadImage extends
				AsyncTask<String[], String, Bitmap> {

			FileOutputStream fos = null;
			// The gallery and the document records of the page that asked for the image.
			LinearLayout gallery = LL_Myimgdetails;
			/**
			 * Captured when the task is created, because Showdocuments reallocates these shared
			 * arrays for each page, and img_Position must index the records it came from.
			 */
			String[] names = Constants.DocumentName, fares = Constants.DocumentFare, details = Constants.DocumentDetails;
			String[] imgURL;
			String imageName;
			int img_Position = 0;

			@Override
			protected Bitmap doInBackground(String[]... url) {

				imgURL = url[0];

				/* imgURL[0] = URL */
				/* imgURL[1] = ImageName */
				/* imgURL[2] = Position inside button layout */

				imageName = imgURL[1];

				// The index was written with String.valueOf, so it parses back to the record
				// index.
				img_Position = Integer.parseInt(imgURL[2]);

				// Create Bitmap and Set to View
				return download_image(imgURL[0]);
			}

			// Downloading image asynchronously
			private Bitmap download_image(String tag) {
				// Any network or decode failure returns null, and onPostExecute then adds nothing.
				Bitmap bm = null;
				try {
					URL url = new URL(tag);
					HttpURLConnection httpurlcon = (HttpURLConnection) url
							.openConnection();
					InputStream is = httpurlcon.getInputStream();
					bm = BitmapFactory.decodeStream(is);
					is.close();
					httpurlcon.disconnect();
				} catch (Exception e) {
					e.toString();
				}
				return bm;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {

					// Save Image to Storage
					File picturePath = getFilePathtoSave(imageName);
					try {
						// The name is checked by getFilePathtoSave; a null path makes this throw,
						// the exception is swallowed and no thumbnail is added.
						fos = new FileOutputStream(picturePath);
						// Write to File
						result.compress(CompressFormat.PNG, 100, fos);
						// The thumbnail is decoded from the saved file and uses the name before
						// any "-", the fare, and field 4 of the record for the job-number colour.
						gallery.addView(insertPhoto(
								picturePath.getAbsolutePath(),
								names[img_Position].split("-")[0],
								fares[img_Position],
								details[img_Position].split("!")[4]));
					} catch (Exception e) {
						e.toString();
					} finally {
						try {
							// Closed whether or not saving succeeded.
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

		}

	}
}
