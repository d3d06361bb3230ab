/*
 * Shows a swipeable pager of vehicle-tracking pages, one per tracked vehicle, filled from parallel
 * arrays and counters held in the shared Constants class. onResume finds the JazzyViewPager and
 * calls setupJazziness, which builds a fresh MainAdapter and jumps to
 * Constants.VehicleListPosition. Each page inflated by instantiateItem is bound into the adapter's
 * view fields, so those fields refer to whichever page was instantiated last, while click handlers
 * read the selected vehicle from Constants.VehicleListPosition. Clicks can call the driver, show
 * addresses or the document strip, fetch job details in the background, or move to other screens,
 * and every screen change finishes this activity. Constants.updateflag is shared between
 * setupJazziness and the optional 30-second refresh timer.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import product.sun.utilities.Constants;
import product.sun.utilities.JazzyViewPager;
import product.sun.utilities.JazzyViewPager.TransitionEffect;

/**
 * Activity that hosts the vehicle pager; all per-vehicle data comes from Constants rather than
 * from the Intent.
 */
public class Testing extends Activity {

	/**
	 * Replaced with a new instance on every setupJazziness call.
	 */
	MainAdapter adapter;

	/**
	 * Created only by vehicleUpdate and cancelled in onPause; it stays null until vehicleUpdate
	 * runs, which is why onPause checks for null.
	 */
	Timer timer;
	Handler handler;

	/**
	 * Looked up from the layout in onResume and again in every setupJazziness call.
	 */
	private JazzyViewPager mJazzy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jazzy_viewpager);
	}

	@Override
	public void onResume() {

		super.onResume();
		// setupJazziness repeats this lookup itself, so this only matters for code that reads
		// mJazzy before that call.
		if (mJazzy == null) {
			mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		}

		// The pager is rebuilt on every resume, so returning from another screen re-reads the
		// Constants arrays and restores the saved page.
		setupJazziness(TransitionEffect.CubeOut);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling stops further refresh ticks while the activity is in the background; a
		// cancelled Timer cannot be reused, so vehicleUpdate always makes a new one.
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Schedules a task that first runs at once and then every 30000 ms (30 s). Because
	 * setupJazziness sets Constants.updateflag back to true at its end, the tick at 0 s finds the
	 * flag set, clears it and rebuilds the pager, which sets it again, so the tick at 30 s
	 * rebuilds again, and so on.
	 */
	private void vehicleUpdate() {

		timer = new Timer();
		handler = new Handler();
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					// Checked on the timer thread to avoid posting work when there is nothing to
					// do, then checked again on the UI thread, because the flag can change before
					// the posted runnable runs.
					if (Constants.updateflag) {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									if (Constants.updateflag) {
										// The flag is cleared before the rebuild, and
										// setupJazziness then sets it to true again.
										Constants.updateflag = false;
										setupJazziness(TransitionEffect.CubeOut);
									}
								} catch (Exception e) {
									// Any failure during the rebuild is swallowed, so one bad tick
									// does not stop later ticks.
									e.toString();
								}
							}
						});
					}
				} catch (Exception e) {
					// An exception escaping a TimerTask would end the Timer's thread; catching it
					// here keeps the schedule alive.
					e.toString();
				}
			}
		}, 0, 30000);

	}

	/**
	 * Rebuilds the pager from scratch. It re-finds the view, applies the transition effect,
	 * creates a new adapter from the current Constants arrays, sets a 30 px gap between pages,
	 * jumps to the saved vehicle and finally raises Constants.updateflag.
	 */
	private void setupJazziness(TransitionEffect effect) {

		if (mJazzy != null) {
			mJazzy = null;
			adapter = null;
		}

		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);

		mJazzy.setTransitionEffect(effect);
		// Arguments follow the constructor's order, where the second parameter is the location and
		// the third is the speed. setUpText reads Constants directly, so these copies do not
		// affect what a page shows.
		adapter = new MainAdapter(Constants.VehicleStatus,
				Constants.VehicleLastLocated, Constants.VehicleSpeed,
				Constants.VehicleNumber, Constants.Drivername,
				Constants.Vehiclemodel, Constants.LogisticsName,
				Constants.LogisticsAmt);
		mJazzy.setAdapter(adapter);
		// The margin is in pixels, so the visible gap between pages varies with screen density.
		mJazzy.setPageMargin(30);

		adapter.notifyDataSetChanged();
		mJazzy.invalidate();

		// This must come after setAdapter so the position refers to the new adapter's pages;
		// ViewPager clamps a position past the last page to the last page.
		mJazzy.setCurrentItem(Constants.VehicleListPosition);

		Constants.updateflag = true;
	}

	@Override
	public void onBackPressed() {
		// Back always opens the vehicle list and finishes this activity, instead of returning to
		// whatever screen is below it on the stack.
		startActivity(new Intent(Testing.this, ScreenVehicleList.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		finish();
	}

	/**
	 * Pager adapter that also handles clicks for every page. Its view fields are overwritten by
	 * each instantiateItem call, and ViewPager also instantiates the pages next to the visible
	 * one, so the fields can belong to a neighbouring page. showhidedocuments therefore looks up
	 * its views again from the current page's tag.
	 */
	private class MainAdapter extends PagerAdapter implements
			View.OnClickListener {

		TextView TXT_Vehicleloc, TXT_Tracktime, TXT_DriverName,
				TXT_VehicleModel, TXT_VehicleStatus, TXT_VehicleNo,
				TXT_VehicleSpeed, TXT_VehicleOdometer, TXT_LogisticsName,
				TXT_LogisticsFare, TXT_EstDistance, TXT_EstTime, TXT_DocCount,
				TXT_FareCount, TXT_GeofenceCount;
		HorizontalScrollView HS_ImageViewer;
		ScrollView Detailsscroll;
		ImageView IMG_DriverImage, IMG_Backbutton, IMG_AssignJob,
				IMG_Maproute, IMG_Prev, IMG_Next, IMG_VehicleImage;
		LinearLayout LL_CallDriver, LL_VehicleDocs, LL_VehicleFare,
				LL_Geofence, LL_Myimgdetails;
		RelativeLayout RL_Vehicledetails, RL_Startloc, RL_Endloc;

		ProgressBar vehicleProgress;

		private String[] LogisticsKm;
		ImageView next, prev;
		LayoutInflater inflater;
		/**
		 * Replaced in each instantiateItem call; GetJobDetails uses it to make the HTTP request.
		 */
		private Asyntask asyntask;

		private String[] VehicleStatus, VehicleSpeed, VehicleLocation,
				VehicleNumber, DriverName, VehicleType, LogisticsName,
				LogisticsAmt;

		/**
		 * The arrays are stored as passed, with no copy or length check.
		 */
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

		@Override
		public int getCount() {
			// The page count comes from Constants.Trackingvehiclescount, not from the array
			// lengths, so every Constants array indexed in setUpText must have at least that many
			// entries.
			return Constants.Trackingvehiclescount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The view is inflated with attachToRoot false and then added by hand, because a
			// PagerAdapter must add its page to the container itself.
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(
					R.layout.activity_screen_trackthisvehicle, container,
					false);

			// InitializeView must run first: SetOnClickListeners and setUpText use the fields that
			// it assigns.
			InitializeView(itemView);
			SetOnClickListeners();

			// A freshly inflated page starts with the document strip collapsed and the details
			// scrolled to the top.
			if (HS_ImageViewer.getVisibility() == View.VISIBLE) {
				HS_ImageViewer.setVisibility(View.GONE);
				Detailsscroll.fullScroll(ScrollView.FOCUS_UP);
			}

			asyntask = new Asyntask();

			// The pager's own tag ends up holding the last instantiated position, not the visible
			// one.
			mJazzy.setTag(position);

			// Page 3, for example, is tagged "myview3"; showhidedocuments uses findViewWithTag
			// with the current item to find the visible page.
			itemView.setTag("myview" + position);

			container.addView(itemView);

			// Registers the view under its position so that destroyItem can get it back with
			// findViewFromObject(position).
			mJazzy.setObjectForPosition(itemView, position);

			// setUpText also fills the document strip and the vehicle model image, so all of the
			// page's data is in place before the driver photo starts loading.
			setUpText(position);

			Setimage(position);

			// Each instantiateItem call replaces the listener, so only the last one is active. It
			// keeps Constants.VehicleListPosition in step with swipes, which calltodriver,
			// GetJobDetails and the address clicks rely on.
			mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int page) {
					Constants.VehicleListPosition = page;
					if (HS_ImageViewer.getVisibility() == View.VISIBLE) {
						HS_ImageViewer.setVisibility(View.GONE);
						Detailsscroll.fullScroll(ScrollView.FOCUS_UP);
					}
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {

				}
			});

			// The view itself is the key object for this page; isViewFromObject compares against
			// it.
			return itemView;
		}

		// set driver image
		private void Setimage(int pos) {
			// The photo lands on this page's view, not on the page instantiated last.
			final ImageView driverImage = IMG_DriverImage;
			// Only the text before the first "|" is used: "a.jpg|b.jpg" loads "a.jpg". The pipe is
			// escaped because split takes a regular expression, in which a bare "|" means
			// alternation.
			Picasso.with(getApplicationContext())
					.load(Constants.DriverImageUrl[pos].split("\\|")[0])
					.placeholder(R.drawable.ic_action_account_circle)
					.error(R.drawable.ic_action_account_circle)
					.into(VehicleDetailsPager.keep(driverImage, new Target() {

						@Override
						public void onBitmapFailed(Drawable arg0) {
							
						}

						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom from) {
									// The loaded photo is cropped to an 80x80 circle before it is
									// shown.
									driverImage.setImageBitmap(getRoundedShape(bitmap));	
						}

						@Override
						public void onPrepareLoad(Drawable arg0) {
							
						}
					}));

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// The view is found by position through the pager rather than cast from obj.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {

			// When the page is wrapped in an OutlineContainer, the wrapper's first child is the
			// view that instantiateItem returned.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		/**
		 * Draws the whole source into an 80x80 ARGB_8888 bitmap clipped to a circle centred at
		 * (39.5, 39.5) with radius 40. The source is scaled to fill the square without keeping its
		 * aspect ratio, so a 160x120 photo is squeezed to 80x80.
		 */
		public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		    int targetWidth = 80;
		    int targetHeight = 80;
		    Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, 
		                        targetHeight,Bitmap.Config.ARGB_8888);
		  
		    Canvas canvas = new Canvas(targetBitmap);
		    Path path = new Path();
		    path.addCircle(((float) targetWidth - 1) / 2,
		    ((float) targetHeight - 1) / 2,
		    (Math.min(((float) targetWidth), 
		    ((float) targetHeight)) / 2),
		    Path.Direction.CCW);
		  
		    // The clip must be set before drawing; pixels outside the circle keep the new bitmap's
		    // initial transparent value.
		    canvas.clipPath(path);
		    Bitmap sourceBitmap = scaleBitmapImage;
		    canvas.drawBitmap(sourceBitmap, 
		        new Rect(0, 0, sourceBitmap.getWidth(),
		        sourceBitmap.getHeight()), 
		        new Rect(0, 0, targetWidth, 
		        targetHeight), null);
		    return targetBitmap;
		}
		
	
		@SuppressWarnings("deprecation")
		private void setUpText(int position) {

			// Only statuses containing "MOVING" turn green; any other status keeps the layout's
			// colour, and because each page is freshly inflated, no earlier colour carries over.
			TXT_VehicleStatus.setText(Constants.VehicleStatus[position]);

			if (Constants.VehicleStatus[position].contains("MOVING")) {
				TXT_VehicleStatus.setTextColor(Color.parseColor("#006600"));
			}

			String locdata = Constants.VehicleLastLocated[position];
			SpannableString content = new SpannableString(locdata);
			// The whole location string is underlined to mark it as tappable, since a tap opens
			// openVehicleLocation.
			content.setSpan(new UnderlineSpan(), 0, locdata.length(), 0);
			TXT_Vehicleloc.setText(content);

		
			
			TXT_Tracktime.setText(Constants.VehicleTrackTime[position]);

			TXT_DriverName.setText(Constants.Drivername[position]);

			TXT_VehicleModel.setText(Constants.Vehiclemodel[position]);

			TXT_VehicleStatus.setText(Constants.VehicleStatus[position]);

			TXT_VehicleNo.setText(Constants.VehicleNumber[position]);

			// Units are appended to the raw string, so "45" is shown as "45 Km/hr".
			TXT_VehicleSpeed.setText(Constants.VehicleSpeed[position] + " Km/hr");

			TXT_VehicleOdometer.setText(Constants.VehicleDistanceTrav[position]
					+ " Km");

			TXT_LogisticsName.setText(Constants.LogisticsName[position]);

			TXT_LogisticsFare.setText("Rs." + Constants.LogisticsAmt[position]);

			TXT_EstDistance.setText(Constants.EstimatedDistance[position]);

			TXT_EstTime.setText(Constants.EstimatedTime[position]);

			// Only trips whose status contains "4" show progress. A negative Tripprogress is shown
			// as 10, so -1 becomes 10 and 65 stays 65; every other status shows 0.
			if (Constants.TripStatus[position].contains("4")) {
				
				int tripprogress;
				if (Constants.Tripprogress[position] < 0) {
					tripprogress = 10;
				} else {
					tripprogress = Constants.Tripprogress[position];
				}

				vehicleProgress
						.setProgress(tripprogress);
			} else {
				vehicleProgress.setProgress(0);
			}

			// DownloadImages adds the document tiles to this page's gallery before the vehicle
			// model image is set.
			DownloadImages(position);
			setimagemodel(position);
		}

		/**
		 * Model ids 1 to 7 select the entry with the same index in Constants.IMG_VehicleModel. Any
		 * other id leaves cImage at 0, and setImageResource(0) clears the image.
		 */
		private void setimagemodel(int position) {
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

			// The driver is taken from Constants.VehicleListPosition, not from a page position, so
			// the dialog names the vehicle last selected in the pager.
			new AlertDialog.Builder(Testing.this)
					.setMessage(
							"Call "
									+ Constants.Drivername[Constants.VehicleListPosition]
									+ "?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {


									// ACTION_CALL dials immediately instead of opening the dialer,
									// and it needs the CALL_PHONE permission.
									Intent callIntent = new Intent(
											Intent.ACTION_CALL);
									callIntent.setData(Uri
											.parse("tel:"
													+ Constants.DriverMobile[Constants.VehicleListPosition]));
									 startActivity(callIntent);

								}
							}).setNegativeButton("No", null).show();

		}

		private void navigateright() {
			// ViewPager clamps out-of-range positions, so on the last page this stays put. The
			// saved position is read back after the move, so it always matches the page actually
			// shown.
			mJazzy.setCurrentItem(mJazzy.getCurrentItem() + 1);
			Constants.VehicleListPosition = mJazzy.getCurrentItem();
			// The document strip is collapsed on the page that just became current.
			showhidedocuments(false);
		}

		private void navigateleft() {
			// On the first page, moving to -1 is clamped to 0.
			mJazzy.setCurrentItem(mJazzy.getCurrentItem() - 1);
			Constants.VehicleListPosition = mJazzy.getCurrentItem();
			showhidedocuments(false);
		}

		/**
		 * Shows, toggles or hides the document strip on the visible page. With true it toggles: a
		 * hidden strip is shown and the view scrolls to the bottom, while a visible one is hidden
		 * and the view scrolls to the top. With false it always hides. The two view fields are
		 * re-pointed at the current page found by its tag.
		 */
		private void showhidedocuments(boolean status) {
			View mView = mJazzy.findViewWithTag("myview"
					+ mJazzy.getCurrentItem());

			if (HS_ImageViewer != null)
				HS_ImageViewer = null;

		
			HS_ImageViewer = (HorizontalScrollView) mView
					.findViewById(R.id.HS_ImageViewer);
			
			Detailsscroll = (ScrollView) mView
					.findViewById(R.id.VehiceldetailsScrollview);

			if (status) {
				if (HS_ImageViewer.getVisibility() == View.GONE) {
					// Click handlers already run on the UI thread, where runOnUiThread executes
					// the runnable at once.
					runOnUiThread(new Runnable() {
						public void run() {
							HS_ImageViewer.setVisibility(View.VISIBLE);
							Detailsscroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});

					// The first scroll runs before layout has measured the strip that has just
					// been made visible; a second scroll 50 ms later reaches the new bottom.
					Detailsscroll.postDelayed(new Runnable() {
						@Override
						public void run() {
							Detailsscroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 50);

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							HS_ImageViewer.setVisibility(View.GONE);
							Detailsscroll.fullScroll(ScrollView.FOCUS_UP);
						}
					});
				}

			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						HS_ImageViewer.setVisibility(View.GONE);
						Detailsscroll.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}
		}

		private void ShowSelAddress(String DropAddress) {

			// A new dialog is built on each call, filled with the given text and closed by its own
			// button or by back.
			final Dialog dialog = new Dialog(Testing.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.activity_screen_alertwindow);
			dialog.setCancelable(true);
			TextView tv = (TextView) dialog
					.findViewById(R.id.txt_selecteddropaddress);

			
			tv.setText(DropAddress);
			Button closedialogue = (Button) dialog
					.findViewById(R.id.btn_closeimagepopup);

			closedialogue.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			if (!dialog.isShowing())
				dialog.show();
		}

		@Override
		public void onClick(View v) {

			// Dispatches by view id for every listener that SetOnClickListeners registers on the
			// current page; unmatched ids fall through to default.
			switch (v.getId()) {

			case R.id.img_back:
				startActivity(new Intent(Testing.this, ScreenVehicleList.class));
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				finish();
				break;

			case R.id.img_assignjob:
				// A new task is needed each time, because an AsyncTask instance can only be
				// executed once.
				GetJobDetails getdetails = new GetJobDetails();
				getdetails.execute();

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
				// Tripdetails holds "-"-separated fields, and a first field of "0" means there is
				// no trip. Otherwise the source is the second-to-last field: with seven fields f0
				// to f6 it is f5, and the destination (next case) is f4.
				if (!Constants.Tripdetails[Constants.VehicleListPosition]
						.split("-")[0].equals("0")) {
					String[] data = Constants.Tripdetails[Constants.VehicleListPosition]
							.split("-");
					ShowSelAddress(data[data.length - 2]);
				} else {
					ShowSelAddress("No Address Available");
				}
				break;

			case R.id.rl_destaddr:
				if (!Constants.Tripdetails[Constants.VehicleListPosition]
						.split("-")[0].equals("0"))
					ShowSelAddress(Constants.Tripdetails[Constants.VehicleListPosition]
							.split("-")[4]);
				else {
					ShowSelAddress("No Address Available");
				}

				break;

			case R.id.ll_vehicledocs:
 				showhidedocuments(true);
				break;

			case R.id.ll_vehiclefare:
				showhidedocuments(true);
				break;

			default:
				break;
			}
		}

		

		/**
		 * Fetches the vehicle's ride lists. A modal progress dialog covers the screen while the
		 * request runs on a worker thread, and onPostExecute either hands the reply to
		 * processResponse or shows a timeout toast.
		 */
		private class GetJobDetails extends AsyncTask<Void, Void, String> {

			private ProgressDialog prcdialog;

			@Override
			protected void onPreExecute() {
				prcdialog = new ProgressDialog(Testing.this);
				prcdialog.show();
				// The custom layout is set after show, because the dialog builds its own content
				// when it is first shown and would replace a layout set earlier.
				prcdialog.setContentView(R.layout.custom_progressdialog);
				prcdialog.setCancelable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				// The request is one URL: the base, "$CEEBRAJOBDETAILS|", the selected vehicle
				// number, "|", the user's mobile number and "|#". Vehicle "AB12" gives
				// "<base>$CEEBRAJOBDETAILS|AB12|<mobile>|#".
				String weburl = Constants.JobDetailsUrl
						+ "$CEEBRAJOBDETAILS|"
						+ Constants.VehicleNumber[Constants.VehicleListPosition]
						+ "|" + Constants.MobileNumber + "|#";
				
				result = asyntask.InBackground(weburl);
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Any reply longer than one character is treated as data; shorter replies are
				// reported as a timeout.
				if (result.length() > 1) {
					processResponse(result);
				} else {
					Toast.makeText(getApplicationContext(),
							"Connection timed out", Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed on both paths, after processResponse may already have
				// started the next screen.
				prcdialog.dismiss();
			}
		}

		/**
		 * Opens the location screen directly, without the availability check that
		 * openVehicleLocation makes.
		 */
		private void openMapRoute() {
			startActivity(new Intent(Testing.this, ScreenVehicleLoc.class));
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			finish();
		}
		
		/**
		 * Expects {"Table":[{"AllRides":..,"Upcoming":..,"Completed":..},...]}. It clears the
		 * three shared lists, appends one value per row to each, drops the "0" placeholders and
		 * opens TripsHistory. A parse error is only printed and the screen stays open; because the
		 * lists are cleared first, they may then be empty or hold only the rows read before the
		 * error.
		 */
		public void processResponse(String result) {

			try {
				JSONObject jobject = new JSONObject(result);
				JSONArray jsonarraydata = jobject.getJSONArray("Table");
				Constants.AllRides.clear();
				Constants.Upcoming.clear();
				Constants.Completed.clear();

				// Extracting Json Object from Json Array
				JSONObject c = null;
				for (int i = 0; i < jsonarraydata.length(); i++) {
					c = jsonarraydata.getJSONObject(i);
					Constants.AllRides.add(c.getString("AllRides"));
					Constants.Upcoming.add(c.getString("Upcoming"));
					Constants.Completed.add(c.getString("Completed"));

				}

				// removeAll with a singleton drops every "0" entry: AllRides ["0","5","0"] becomes
				// ["5"].
				Constants.AllRides.removeAll(Collections.singleton("0"));
				Constants.Upcoming.removeAll(Collections.singleton("0"));
				Constants.Completed.removeAll(Collections.singleton("0"));

				startActivity(new Intent(Testing.this,TripsHistory.class));
				// The page is saved so that coming back from the history screen reopens the same
				// vehicle.
				Constants.VehicleListPosition = mJazzy.getCurrentItem();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	

		private void openVehicleLocation() {
			Constants.VehicleListPosition = mJazzy.getCurrentItem();
			
			String location = Constants.VehicleLastLocated[Constants.VehicleListPosition];
			// Either marker substring counts as no location; a toast is shown and the activity
			// stays open.
			if (location.contains("NotAvailable")
					|| location.contains("Location Unavailable")) {
				Toast.makeText(getApplicationContext(),
						"Location Not Available", Toast.LENGTH_LONG).show();
			} else {
				Constants.VehicleListPosition = mJazzy.getCurrentItem();
				startActivity(new Intent(Testing.this, ScreenVehicleLoc.class));
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				finish();
			}
		}
		
		// fill the document details and add a view for each document
		private void DownloadImages(int pos) {

			// Documents are "~"-separated records of "!"-separated fields, read as path, fare and
			// name. "p1!100!Permit-A~p2!50!Tax-B" gives two tiles labelled "Permit" and "Tax" with
			// fares "100" and "50". A first field of "0" means there are no documents. The arrays
			// are sized from DocumentsCount[pos], so that count must be at least the number of
			// records.
			Constants.DocumentCount = Constants.DocumentsCount[pos];

			if (Constants.DocumentCount > 0) {
				Constants.DocumentPath = new String[Constants.DocumentCount];
				Constants.DocumentName = new String[Constants.DocumentCount];
				Constants.DocumentFare = new String[Constants.DocumentCount];

				Arrays.fill(Constants.DocumentPath, "NA");
				Arrays.fill(Constants.DocumentName, "NA");
				Arrays.fill(Constants.DocumentFare, "NA");
			}

		
			Constants.DocumentDetails = Constants.VehicleDocuments[pos]
					.split("~");

			// For a record "0!..." only the loop is skipped; the arrays above are still
			// reallocated when the count is positive.
			if (!Constants.DocumentDetails[0].split("!")[0].equals("0")) {

				for (int i = 0; i < Constants.DocumentDetails.length; i++) {

					Constants.DocumentName[i] = Constants.DocumentDetails[i]
							.split("!")[2];
					Constants.DocumentPath[i] = Constants.DocumentDetails[i]
							.split("!")[0];
					Constants.DocumentFare[i] = Constants.DocumentDetails[i]
							.split("!")[1];

					// The return value is not used here; the call also creates the storage folder
					// if it is missing.
					CheckAndGetMediaFile(Constants.DocumentName[i]);

					// The tile label is the part of the name before the first "-".
					String name = Constants.DocumentName[i].split("-")[0];
					String fare = Constants.DocumentFare[i];
				
						// Displaying Image Details Next To Download image
						LL_Myimgdetails.addView(insertPhoto(i, name, fare));
				}
			}
		}


		// Showing Images on Scrolling View
		private void Showdocuments(int pos) {

			// Same parsing as DownloadImages, but it also fills the count and fare summary views
			// and checks the local copy of each document. A "FileNotFound" result starts a
			// DownloadImage task with [path, name, index]; a found file records its path and fare.
			// With no documents, a "filenotfound" placeholder tile is added instead.
			Constants.DocumentCount = Constants.DocumentsCount[pos];

			if (Constants.DocumentCount > 0) {
				Constants.DocumentPath = new String[Constants.DocumentCount];
				Constants.DocumentName = new String[Constants.DocumentCount];
				Constants.DocumentFare = new String[Constants.DocumentCount];

				Arrays.fill(Constants.DocumentPath, "NA");
				Arrays.fill(Constants.DocumentName, "NA");
				Arrays.fill(Constants.DocumentFare, "NA");
				

				Constants.DocumentDetails = Constants.VehicleDocuments[pos]
						.split("~");

				try {
					if (!Constants.DocumentDetails[0].split("!")[0]
							.equals("0")) {

						TXT_DocCount
								.setText(Constants.DocumentCount + "");
						// The fare total is the fourth field of the first record:
						// "p1!100!Permit-A!150" shows "Rs.150".
						TXT_FareCount
								.setText("Rs."
										+ Constants.DocumentDetails[0].split("!")[3]);

						TXT_GeofenceCount.setText("NA");

						for (int i = 0; i < Constants.DocumentDetails.length; i++) {

							Constants.DocumentName[i] = Constants.DocumentDetails[i]
									.split("!")[2];

							String isImageAvailable = CheckAndGetMediaFile(Constants.DocumentName[i]);

							// Only a "FileNotFound" result triggers a download. A missing folder,
							// an exception text or a found path without an extension leaves the
							// document's path and fare as "NA".
							if (isImageAvailable == null
									|| isImageAvailable
											.startsWith("DirectoryNotFound")
									|| !isImageAvailable.contains(".")
									|| isImageAvailable
											.startsWith("FileNotFound")) {
								if (isImageAvailable.startsWith("FileNotFound")) {
									String[] ImageDetails = {
											Constants.DocumentDetails[i]
													.split("!")[0],
											Constants.DocumentDetails[i]
													.split("!")[2], String.valueOf(i) };
									DownloadImage downloadImage = new DownloadImage();
									downloadImage
											.execute(new String[][] { ImageDetails });
								}
							} else {
								Constants.DocumentPath[i] = Constants.DocumentDetails[i]
										.split("!")[0];
								Constants.DocumentFare[i] = Constants.DocumentDetails[i]
										.split("!")[1];

							}
						} 
					} else {
							
						TXT_DocCount.setText("NA");
						TXT_FareCount.setText("NA");
						TXT_GeofenceCount.setText("NA");

						int imagepath = R.drawable.filenotfound;

						// Placeholder tile shown when the first record is marked "0".
						LinearLayout layout = new LinearLayout(
								getApplicationContext());

						layout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setPadding(0, 0, 8, 0);
						layout.setGravity(Gravity.CENTER);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								180, 180);

						layoutParams.gravity = Gravity.CENTER;

						ImageView imageView = new ImageView(
								getApplicationContext());
						imageView.setLayoutParams(layoutParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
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

				LinearLayout layout = new LinearLayout(
						getApplicationContext());

				layout.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(0, 0, 8, 0);
				layout.setGravity(Gravity.CENTER);

				ImageView imageView = new ImageView(
						getApplicationContext());
				// This tile uses plain ViewGroup layout params, unlike the centred LinearLayout
				// params in the branch above.
				imageView.setLayoutParams(new LayoutParams(180, 180));
				imageView
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.filenotfound);

				layout.addView(imageView);
				LL_Myimgdetails.addView(layout);
					
				// Tapping the placeholder opens the popup with the same drawable and empty text.
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Showpopup(R.drawable.filenotfound,"","",null);						
					}
				});
			}
		}	

		/**
		 * Async task class to download a document image and save it to storage
		 * */
		private class DownloadImage extends AsyncTask<String[], String, Bitmap> {
			/**
			 * Set in doInBackground from the task argument and read in onPostExecute, which runs
			 * afterwards, to name the saved file.
			 */
			String imageName;
			String[] imgURL;
			int img_Position = 0;

			@Override
			protected Bitmap doInBackground(String[]... url) {
				// The single argument is the triple [download URL, file name, index as text]; a
				// non-numeric index makes parseInt throw.
				imgURL = url[0];
				imageName = imgURL[1];
				img_Position = Integer.parseInt(imgURL[2]);
				return download_image(imgURL[0]);
			}

			// To get image Bitmap
			private Bitmap download_image(String tag) {

				// Returns null when the connection, the read or the decoding fails; decodeStream
				// also returns null for data that is not an image.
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

			// To Save downloaded file
			protected void onPostExecute(Bitmap result) {

				// A failed download saves nothing. PNG is lossless, so the quality value 100 has
				// no effect. If getFilePathtoSave returns null, the FileOutputStream constructor
				// throws and the catch absorbs it.
				if (result != null) {
					FileOutputStream fos = null;
					File picturePath = getFilePathtoSave(imageName);
					try {
						fos = new FileOutputStream(picturePath);
						result.compress(Bitmap.CompressFormat.PNG, 100, fos);
					} catch (Exception e) {
						e.toString();
					} finally {
						try {
							if (fos != null)
								fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

		}
		
		//check and get image
		private String CheckAndGetMediaFile(String Filename) {
			// Looks in <external storage>/Android/data/<package>/Files, creating the folder if
			// needed. It returns the full path when the file exists, "FileNotFound" when it does
			// not, "DirectoryNotFound" when the folder cannot be created, or the exception text on
			// failure.
			File image;
			File imagePathAvailable;
			String filename = "";
			try {
				imagePathAvailable = new File(
						Environment.getExternalStorageDirectory()+ File.separator + "Android/data/" + 
						getApplicationContext().getPackageName()+ File.separator + "Files");
				
				if (imagePathAvailable.exists()|| imagePathAvailable.mkdirs()) {
					image = new File(imagePathAvailable.getPath() + File.separator+ Filename);
					filename = imagePathAvailable.getPath() + File.separator + Filename;
					if (!image.exists()) {
						filename = "FileNotFound";
					}
				} else {
					filename = "DirectoryNotFound";
				}
			} catch (Exception e) {
				filename = e.toString();
			}

			return filename;
		}

		
		//get file to save
		private File getFilePathtoSave(String filename) {
			// Same folder as CheckAndGetMediaFile; returns null only when the folder is missing
			// and cannot be created.
			File mediaStorageDir = new File(
					Environment.getExternalStorageDirectory() + "/Android/data/"
							+ getApplication().getPackageName()+"/Files");
			if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs())
				return null;
			return new File(mediaStorageDir.getPath() + File.separator
					+ filename);
		}

	// inserting images
	View insertPhoto(int i, String CertificateType, String documentFare) {

		// Builds one document tile: a spinner, a 180x180 image that starts hidden, then the fare
		// and the label in grey, stacked vertically and centred.
		LinearLayout layout = new LinearLayout(
				getApplicationContext());

		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0, 0, 8, 0);
		layout.setGravity(Gravity.CENTER);

		ProgressBar progress = new ProgressBar(
				getApplicationContext());

		progress.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView imageView = new ImageView(
				getApplicationContext());

		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				180, 180));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		imageView.setVisibility(View.GONE);

		TextView fare = new TextView(getApplicationContext());
		fare.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		fare.setGravity(Gravity.CENTER);
		fare.setTextColor(Color.GRAY);
		fare.setText(documentFare);

		TextView imgname = new TextView(
				getApplicationContext());
		imgname.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imgname.setGravity(Gravity.CENTER);
		imgname.setTextColor(Color.GRAY);
		imgname.setText(CertificateType);

		layout.addView(progress);
		layout.addView(imageView);
		layout.addView(fare);
		layout.addView(imgname);

		return layout;
	}


	// Show big picture of image on popup
	protected void Showpopup(int imagepath, String imgName, String fare,Bitmap bm) {
		// The value 1 for imagepath selects the bitmap bm; any other value is used as a drawable
		// resource id. Failures while building the dialog are only printed.
		try {

			final Dialog dialog = new Dialog(Testing.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.showpopup);

			dialog.setCancelable(true);

			TextView tv = (TextView) dialog.findViewById(R.id.txt_fare);
			TextView tv1 = (TextView) dialog.findViewById(R.id.txt_imagename);
			ImageView img = (ImageView) dialog.findViewById(R.id.img_document);
			
			if(imagepath==1){
				img.setImageBitmap(bm);	
			}else{
			img.setImageResource(imagepath);
			}

			tv.setText(fare);
			tv1.setText(imgName);

			

			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Decode an image file scaled down to the requested size
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options, without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options); // bitmap object
	}

	/**
	 * Picks the factor from the shorter side only. For 2000x1000 with 200x200 requested, width is
	 * larger, so round(1000/200) gives 5; the decoder rounds this down to a power of two and uses
	 * 4. An image no larger than requested keeps 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

		/**
		 * Points every view field at the views inside itemView. It must run before
		 * SetOnClickListeners, setUpText, Setimage or DownloadImages, which all read these fields.
		 */
		private void InitializeView(View itemView) {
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

		/**
		 * The adapter itself is the listener for every clickable view on the page, and onClick
		 * tells them apart by id.
		 */
		private void SetOnClickListeners() {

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

	}

}
