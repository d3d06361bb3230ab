/*
 * Lets the user assign a job to the vehicle chosen in the shared Constants lists, or view a job
 * that already exists. onCreate calls LoadData, which picks the mode from
 * Constants.JobListPosition. For a new job, the user taps a drop row, pans the map, and a
 * background reverse-geocode (GeocoderPoints) turns the camera centre into an address. "Set drop
 * point" then copies that address into the row and into Constants. "Assign job" collects the form,
 * needs at least two drop coordinates, and sends a framed packet through CreateJob;
 * processResponse reads the JSON reply. For an existing job the form is read-only, addresses come
 * from the stored record, and the documents button opens the images whose job number matches.
 */
package product.sun.ceebraowner;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import product.sun.utilities.Constants;
import product.sun.utilities.FrameProtocolType;

/**
 * One activity serves as the click handler for every tappable view, the map camera listener, and
 * the Play services client callbacks and location listener.
 */
public class ScreenAlocateDrops extends Activity implements View.OnClickListener,
		GoogleMap.OnCameraChangeListener, LocationListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	TextView Txt_SetDropPoint, Txt_AssignJob, Txt_AddreesPointStart,
			Txt_AddreesPointTwo, Txt_DropVehicleNumber, Txt_AddreesPointThree,
			Txt_Vehiclemodel, Txt_DropAddressPoint,TXT_Jobcreateddate,TXT_Documentscount;
	EditText Edt_ClientName, Edt_RupeesPaid, Edt_VehicleHour, Edt_KmToTravell,
			Edt_DropPointAddress;
	ImageView IMG_gobacktoTrackVeh;
	View VW_dropPointOne, VW_dropPointStart, VW_dropPointTwo, VW_dropPointThree,
			VW_CommonDropPoint;
	RelativeLayout Rl_DropPointTwo, Rl_VehicleDropPointHolder,
			Rl_DropPointThree, Rl_DropPointStart, Rl_DropPointOne,RL_Showdocs;
	 LinearLayout LL_Myimgdetails1;
	/**
	 * The newest reverse-geocode task. Each camera move replaces it, and a back press cancels it.
	 */
	private GeocoderPoints GeocodeTask;
	/**
	 * Last geocoded address, written by the background task. The text "Not Selected" means no
	 * address is ready to confirm.
	 */
	private String DropAddress = "Not Selected";
	/**
	 * Index of the drop row being picked, from 0 to 2, or -1 while no row is being picked.
	 */
	int addressPosition = -1;
	String[] dropAddress;
	/**
	 * Query text built by createAJobToServer and appended to the assign URL by CreateJob.
	 */
	String FrameJobPacket = "";
	/**
	 * Helper whose InBackground performs the request for CreateJob. It is created in onCreate,
	 * before any job can be sent.
	 */
	private Asyntask asyntask;
	SharedPreferences saveJobDetails;
	private static final String PROGRESSDIALOGMSG = "Assigning jobs to Vehicle";
	private GoogleMap googleMap;
	/**
	 * Set back to 0 on pause and resume, and to 2 when a pending lookup is cancelled.
	 */
	private int firstime = 0;
	/**
	 * Becomes true once any GeocoderPoints has started. After that, every qualifying camera move
	 * first cancels the previous task.
	 */
	private boolean firstexectue = false;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Job number of the job being viewed, taken from field 1 of its record. It filters the vehicle
	 * documents.
	 */
	String Jobno;
	/**
	 * True while an existing job is shown. It blocks "Assign job" and switches off the "Rs."
	 * prefix guard.
	 */
	boolean jobstatus = false;
	/**
	 * True while an existing job is shown. Row taps then open a popup with the address instead of
	 * picking a point on the map.
	 */
	boolean addressstatus = false;
	/**
	 * Set by the map drag listener between finger down and finger up.
	 */
	boolean mMapIsTouched = false;

	/**
	 * Views must be bound before listeners are attached and before LoadData fills them. The
	 * asyntask helper must exist before any CreateJob runs. Vehicle number and model come from the
	 * Constants arrays at VehicleListPosition.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screen_createjobtothisvehicle);
		setupUI(findViewById(R.id.RL_Vehiceldetails));
		InitiaLiseViews();
		setOnClickListeners();
		asyntask = new Asyntask();
		LoadData();
		Txt_DropVehicleNumber.setText(Constants.VehicleNumber[Constants.VehicleListPosition]);
		Txt_Vehiclemodel.setText(Constants.Vehiclemodel[Constants.VehicleListPosition]);
	}

	/**
	 * Constants.JobListPosition of -1 means a new job; any other value indexes the saved job list
	 * chosen by JobType.
	 */
	private void LoadData() {
		
		String[] jobsdata = null;
		if (Constants.JobListPosition != -1) {
			Txt_AssignJob.setVisibility(View.GONE);
			RL_Showdocs.setVisibility(View.VISIBLE);
			// JobType 1 reads the upcoming list and 2 the completed list. Each record is '|'
			// separated: 0 client, 1 job number, 3 creation date, 4 amount, 7 addresses.
			switch (Constants.JobType) {
			case 1:
				jobsdata = Constants.Upcoming
						.get(Constants.JobListPosition)
						.split("\\|");
				break;
			case 2:
				jobsdata = Constants.Completed
						.get(Constants.JobListPosition)
						.split("\\|");
				break;
			}
			Jobno = jobsdata[1];
			TXT_Jobcreateddate.setVisibility(View.VISIBLE);
			Edt_ClientName.setText(jobsdata[0]);
			Edt_RupeesPaid.setText("Rs." + jobsdata[4]);
			TXT_Jobcreateddate.setText(getResources().getString(R.string.alocatejob_jobcreated)+" "+jobsdata[3]);
			// Viewed jobs lock the client name and amount fields.
			setreadonly(true);
	try {
			String Addresspoints = jobsdata[7];
			// Field 7 holds '!' separated addresses. "A!B!C" fills all three rows. "A!B" fills two
			// rows and labels the third "No Address Found". A single "A" makes index 1 throw, so
			// the catch block below labels all three rows and hides the date.
			if (Addresspoints.split("!").length>2) {
				Txt_AddreesPointStart.setText(Addresspoints.split("!")[0]);
				VW_dropPointStart.setBackgroundResource(R.drawable.ic_background);
				Txt_AddreesPointTwo.setText(Addresspoints.split("!")[1]);
				VW_dropPointOne.setBackgroundResource(R.drawable.ic_background);
				Txt_AddreesPointThree.setText(Addresspoints.split("!")[2]);
				VW_dropPointTwo.setBackgroundResource(R.drawable.ic_background);
				
				jobstatus=true;
				addressstatus=true;
			
				}
			else
			{
				jobstatus=true;
				addressstatus=true;
				Txt_AddreesPointStart.setText(Addresspoints.split("!")[0]);
				VW_dropPointStart.setBackgroundResource(R.drawable.ic_background);
				Txt_AddreesPointTwo.setText(Addresspoints.split("!")[1]);
				VW_dropPointOne.setBackgroundResource(R.drawable.ic_background);
				Txt_AddreesPointThree.setText("No Address Found");
				VW_dropPointTwo.setBackgroundResource(R.drawable.ic_background);
			}
			
			
		}catch (Exception e) {
			jobstatus=true;
			addressstatus=true;
			Txt_AddreesPointStart.setText("No Address Found");
			VW_dropPointStart.setBackgroundResource(R.drawable.ic_background);
			Txt_AddreesPointTwo.setText("No Address Found");
			VW_dropPointOne.setBackgroundResource(R.drawable.ic_background);
			Txt_AddreesPointThree.setText("No Address Found");
			VW_dropPointTwo.setBackgroundResource(R.drawable.ic_background);
			TXT_Jobcreateddate.setVisibility(View.GONE);
			}
		}
		else
		{
			// Only a new job uses the map and the GPS check. The amount starts as "Rs." with the
			// cursor after it.
			initilizeMap();
			checkgps();
			Txt_AssignJob.setVisibility(View.VISIBLE);
			RL_Showdocs.setVisibility(View.GONE);
			Edt_RupeesPaid.setText("Rs.");
			Edt_RupeesPaid.setSelection(Edt_RupeesPaid.getText().length());
			TXT_Jobcreateddate.setVisibility(View.GONE);
		}
		

	}

	private void checkgps() {
		// ask the user to turn on location when GPS is off
					LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
					// Only when the GPS provider is off is the Play services client built, and
					// that client runs the settings check.
					if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					{
						BuildGoogleApiClient();
					}}
	/**
	 * Only the client name and amount fields are toggled. The drop rows are governed by
	 * addressstatus.
	 */
	private void setreadonly(Boolean status) {
		if (status) {

			Edt_ClientName.setEnabled(false);
			Edt_RupeesPaid.setEnabled(false);
		} else {
			Edt_ClientName.setEnabled(true);
			Edt_RupeesPaid.setEnabled(true);
		}
	}

	/**
	 * Runs on the GeocoderPoints background thread. It takes the first match and joins its first
	 * address line, locality and admin area with ", ". An empty result list makes get(0) throw,
	 * and a missing part is concatenated as the text "null".
	 */
	protected String GetmyAddress(double latitude, double longitude)
			throws IOException {
		String address = "";
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		List<Address> addresses = geocoder.getFromLocation(latitude, longitude,
				1);
		address = (addresses.get(0).getAddressLine(0) + ", "
				+ addresses.get(0).getLocality() + ", "
				+ addresses.get(0).getAdminArea());
		return address;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		double lat = position.target.latitude;
		double lon = position.target.longitude;
		try {
			// A lookup runs only while a drop row is chosen and not yet set (addressPosition not
			// -1), with a real position (lat not 0), and while no finger is on the map. A drag
			// therefore triggers a lookup when it is released rather than on every frame.
			if (lat != 0 && addressPosition != -1 && !mMapIsTouched) {
				try {
					// Cancels the previous lookup so a slower, older result cannot overwrite the
					// address for the newer position.
					if (firstexectue) {
						GeocodeTask.cancel(true);
						firstime = 2;
					}
				} catch (Exception e) {
					e.toString();
				}
				// calling to asynctask to get the address from geo coder
				Constants.DropPoints[addressPosition] = lat + "," + lon;

				// A new task is created each time because an AsyncTask instance can be executed
				// only once.
				GeocodeTask = new GeocoderPoints(lat, lon);
				GeocodeTask.execute();

			}
		} catch (Exception e) {
			Log.e("Address decoder side: ", e.toString());
		}
	}

	/**
	 * Every listener routes to onClick below. The amount field also gets a watcher that keeps its
	 * currency prefix.
	 */
	private void setOnClickListeners() {
		Rl_DropPointStart.setOnClickListener(this);
		Rl_DropPointOne.setOnClickListener(this);
		Rl_DropPointTwo.setOnClickListener(this);
		RL_Showdocs.setOnClickListener(this);
		Txt_AssignJob.setOnClickListener(this);
		Txt_SetDropPoint.setOnClickListener(this);
		Txt_AddreesPointStart.setOnClickListener(this);
		Txt_AddreesPointTwo.setOnClickListener(this);
		Txt_AddreesPointThree.setOnClickListener(this);
		IMG_gobacktoTrackVeh.setOnClickListener(this);
		Edt_RupeesPaid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// While creating a job, any edit that removes "Rs." resets the text to exactly
				// "Rs." with the cursor at the end. For example, deleting the dot from "Rs.50"
				// leaves "Rs50", which becomes "Rs.". The reset runs this watcher again, but the
				// new text contains "Rs.", so it stops there.
				if (!jobstatus) {
					if (!s.toString().contains("Rs.")) {
						Edt_RupeesPaid.setText("Rs.");
						Selection.setSelection(Edt_RupeesPaid.getText(),
								Edt_RupeesPaid.getText().length());
					}
				}

			}
		});

	}

	/**
	 * The three rows pair with texts Start, Two and Three and with dots VW_dropPointStart, One and
	 * Two. Txt_DropAddressPoint and VW_CommonDropPoint are not bound here; HideandSetDropPoints
	 * assigns them.
	 */
	private void InitiaLiseViews() {
		Rl_DropPointStart = (RelativeLayout) findViewById(R.id.rl_drop_pointbegin);
		Rl_DropPointOne = (RelativeLayout) findViewById(R.id.rl_drop_pointtwo);
		Rl_DropPointTwo = (RelativeLayout) findViewById(R.id.rl_drop_pointthree);
		Rl_VehicleDropPointHolder = (RelativeLayout) findViewById(R.id.rl_vehicledroplocation);
		Txt_Vehiclemodel = (TextView) findViewById(R.id.txt_vehiclemodel);
		Txt_SetDropPoint = (TextView) findViewById(R.id.txt_jobalc_setdroppoint);
		Txt_AssignJob = (TextView) findViewById(R.id.txt_assignjob);
		Txt_AddreesPointStart = (TextView) findViewById(R.id.txt_droploc_startingpoint);
		Txt_AddreesPointTwo = (TextView) findViewById(R.id.txt_address_pointtwo);
		Txt_AddreesPointThree = (TextView) findViewById(R.id.txt_track_esttime);
		Txt_DropVehicleNumber = (TextView) findViewById(R.id.txt_dropvehicleno);
		Edt_DropPointAddress = (EditText) findViewById(R.id.edt_jobalc_droppoint);
		Edt_ClientName = (EditText) findViewById(R.id.edt_joballocclientname);
		Edt_RupeesPaid = (EditText) findViewById(R.id.edt_jobalc_ruppersec);

		VW_dropPointStart = findViewById(R.id.View_startdropoint);
		VW_dropPointOne = findViewById(R.id.View_droppointtwo);
		VW_dropPointTwo = findViewById(R.id.View_thirddroppoint);
		VW_dropPointThree = findViewById(R.id.View_enddroppointset);
		IMG_gobacktoTrackVeh = (ImageView) findViewById(R.id.img_gobacktotrackvehicle);
		TXT_Jobcreateddate=(TextView)findViewById(R.id.txt_jobcreateddate);
		RL_Showdocs=(RelativeLayout)findViewById(R.id.showdocs);
		TXT_Documentscount=(TextView)findViewById(R.id.txt_documentscount);
	}

	private void initilizeMap() {
		// The map is set up only once. The drag listener tracks whether a finger is down, so
		// onCameraChange waits until the map is released.
		if (googleMap == null) {
			try {

				CustomMapFragment customMapFragment = ((CustomMapFragment) getFragmentManager()
						.findFragmentById(R.id.map));
				googleMap = customMapFragment.getMap();
				googleMap.setMyLocationEnabled(true);
				googleMap.setOnCameraChangeListener(this);
				googleMap.getUiSettings().setZoomControlsEnabled(true);

				googleMap.setTrafficEnabled(true);
				customMapFragment
						.setOnDragListener(new MapWrapperLayout.OnDragListener() {
							@Override
							public void onDrag(MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									mMapIsTouched = true;
									break;

								case MotionEvent.ACTION_UP:
									mMapIsTouched = false;
									break;

								default:
									break;
								}
							}
						});

			} catch (Exception e) {
				// If the map could not be obtained, this shows the Play services error dialog when
				// services are unavailable and skips the location hook.
				isGooglePlayServicesAvailable();
				return;
			}

		}
		// One-shot hook: the first non-null fix centres the camera at zoom 15, then unregisters
		// itself. Later fixes therefore do not move the camera away from a point the user is
		// choosing.
		googleMap
				.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

					@Override
					public void onMyLocationChange(Location location) {
						if (location != null) {
							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(new LatLng(location
											.getLatitude(), location
											.getLongitude()), 15));
							googleMap.setOnMyLocationChangeListener(null);
						}

					}
				});

	}

	@Override
	public void onPause() {
		super.onPause();
		firstime = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		firstime = 0;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Cancelling the pending lookup stops it from writing DropAddress after leaving. The empty
	 * catch covers GeocodeTask still being null. A viewed job returns to TripsHistory, and a new
	 * job returns to VehicleDetailsPager.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			GeocodeTask.cancel(true);
		} catch (Exception e) {
		}
		if (Constants.JobListPosition != -1) {
			startActivity(new Intent(ScreenAlocateDrops.this,
					TripsHistory.class));
			finish();
		} else {
			startActivity(new Intent(ScreenAlocateDrops.this,
					VehicleDetailsPager.class));
			finish();
		}
		finish();
	}

	/**
	 * For a new job, a row tap records its index 0 to 2 and makes it the active row. For a viewed
	 * job, the same tap only shows the address. Tapping an address text shows it in both modes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_gobacktotrackvehicle:
			onBackPressed();
			break;
		case R.id.rl_drop_pointbegin:

			if (!addressstatus) {
				addressPosition = 0;
				HideandSetDropPoints(Txt_AddreesPointStart, VW_dropPointStart);

			} else {
				showdialog(Txt_AddreesPointStart);

			}
			break;
		case R.id.rl_drop_pointtwo:
			if (!addressstatus) {
				addressPosition = 1;
				HideandSetDropPoints(Txt_AddreesPointTwo, VW_dropPointOne);
			} else {
				showdialog(Txt_AddreesPointTwo);

			}
			break;
		case R.id.rl_drop_pointthree:
			if (!addressstatus) {
				addressPosition = 2;
				HideandSetDropPoints(Txt_AddreesPointThree, VW_dropPointTwo);
			} else {
				showdialog(Txt_AddreesPointThree);

			}
			break;
		case R.id.txt_droploc_startingpoint:

			ShowSelAddress(Txt_AddreesPointStart.getText().toString());

			break;
		case R.id.txt_address_pointtwo:

			ShowSelAddress(Txt_AddreesPointTwo.getText().toString());

			break;
		case R.id.txt_track_esttime:
			ShowSelAddress(Txt_AddreesPointThree.getText().toString());
			break;
		case R.id.txt_assignjob:
			// "Assign job" does nothing while an existing job is shown.
			if (!jobstatus) {
				GatherDropDetails();
			}

			break;

		case R.id.showdocs:
			// The vehicle's document text is '~' separated records, and field 4 of each '!'
			// separated record is a job number. A first record of "0" means there are no
			// documents. For example, "u!f!n!d!J1~u!f!n!d!J2" with Jobno "J1" matches one record,
			// so count is 1 and the slider opens.
			int count=0;
			Constants.VehicleDocumentsTripImages.clear();
			String[] data = Constants.VehicleDocuments[Constants.VehicleListPosition].split("\\~");
			
			if (!data[0].equals("0")) {
				
				
				for (int i = 0; i < data.length; i++) {
					String jobnotxt=data[i].split("\\!")[4];
					
					if (jobnotxt.equals(Jobno)) {
						count++;
						Constants.VehicleDocumentsTripImages.add(data[i]);
						
					}
					

				}
				
				
				}
			if (count>0) {
				Constants.Imagecount=count;
				Intent i=new Intent(ScreenAlocateDrops.this,ImageSlider.class);
				i.putExtra("JobNo", Jobno);
				startActivity(i);
				finish();
			}else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.alocatejob_alert_images), Toast.LENGTH_SHORT).show();
			}
	
			break;
		case R.id.txt_jobalc_setdroppoint:
			GetandSetDropPoints();
			break;
		}
	}

	/**
	 * The popup shows the full text of the given row. It can be closed by its button or by
	 * cancelling.
	 */
	private void showdialog(TextView txt) {

		final Dialog dialog = new Dialog(ScreenAlocateDrops.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_screen_alertwindow);
		dialog.setCancelable(true);
		TextView tv = (TextView) dialog
				.findViewById(R.id.txt_selecteddropaddress);

		tv.setText(txt.getText().toString());
		Button closedialogue = (Button) dialog
				.findViewById(R.id.btn_closeimagepopup);
		closedialogue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		if (!dialog.isShowing())
			dialog.show();

	}

	/**
	 * Copies the form into Constants before validation. replaceAll treats "Rs." as a regex, where
	 * '.' matches any character, so "Rs.250" becomes "250".
	 */
	private void GatherDropDetails() {
		Constants.Veh_clientName = Edt_ClientName.getText().toString();
		Constants.Veh_vehicleRsperHr = Edt_RupeesPaid.getText().toString()
				.replaceAll("Rs.", "");
		Constants.VehicleStartingPoint = Txt_AddreesPointStart.getText()
				.toString();
		Constants.VehiclePointTwo = Txt_AddreesPointTwo.getText().toString();

		if (!(Constants.VehiclePointThree.matches(""))
				&& !(Constants.VehiclePointThree.contains("Not Selected"))) {
			if (Constants.VehiclePointThree.contains("Not selected")) {
				Constants.VehiclePointThree = Txt_AddreesPointThree.getText()
						.toString();
			}
		}

		// Only when the required fields hold text does the job go to the server; otherwise a toast
		// asks for them.
		if (!areRequiredFieldsFilled()) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.alocatejob_alert_emptyfield),
					Toast.LENGTH_SHORT).show();
		} else {
			createAJobToServer();

		}

	}

	/**
	 * Each non-null point is prefixed with '~', then the leading '~' is removed. For example,
	 * ["1,2", null, "3,4"] gives "~1,2~3,4" and then "1,2~3,4". With no non-null point the builder
	 * is empty and deleteCharAt(0) throws, so callers must have at least one point.
	 */
	private String getDropPoints(String[] dropPoints) {
		StringBuilder builder = new StringBuilder();
		for (String s : dropPoints) {
			if (s != null) {
				builder.append("~").append(s);
			}
		}
		return builder.deleteCharAt(0).toString();

	}

	// returns true when all required fields are filled in
	private boolean areRequiredFieldsFilled() {
		// A null field makes matches throw, and the empty catch returns false, so null counts as
		// empty. The third drop point is not required.
		boolean result = false;
		try {
			if (!Constants.Veh_clientName.matches("")
					&& !Constants.Veh_vehicleRsperHr.matches("")
					&& !Constants.VehicleStartingPoint.matches("")
					&& !Constants.VehiclePointTwo.matches("")) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Same popup layout as showdialog, but it takes the address text directly.
	 */
	private void ShowSelAddress(String DropAddress) {
		final Dialog dialog = new Dialog(ScreenAlocateDrops.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_screen_alertwindow);
		dialog.setCancelable(true);
		TextView tv = (TextView) dialog
				.findViewById(R.id.txt_selecteddropaddress);

		tv.setText(DropAddress);
		Button closedialogue = (Button) dialog
				.findViewById(R.id.btn_closeimagepopup);
		closedialogue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		if (!dialog.isShowing())
			dialog.show();

	}

	/**
	 * Confirms the address geocoded for the row picked in HideandSetDropPoints and hides the map
	 * panel. Both capitalisations of the sentinel count as "nothing geocoded yet" and produce a
	 * toast.
	 */
	private void GetandSetDropPoints() {
		try {
			if (Rl_VehicleDropPointHolder.getVisibility() == View.VISIBLE) {
				Rl_VehicleDropPointHolder.setVisibility(View.GONE);
			}
			if (!DropAddress.equals("Not Selected") && !DropAddress.equals("Not selected")) {
				Txt_DropAddressPoint.setText(DropAddress);
				// The address is stored under the same index as its coordinates in
				// Constants.DropPoints.
				Constants.DropPointAddress[addressPosition] = DropAddress;
				VW_CommonDropPoint
						.setBackgroundResource(R.drawable.ic_background);
				// Reset so that the next confirmation needs a fresh lookup, and so that moving the
				// map again leaves the set point alone until a row is tapped.
				DropAddress = "Not Selected";
				addressPosition = -1;
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.alocatejob_alert_dropaddress),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Marks the row's dot black, opens the map panel, and clears the address box. It remembers
	 * which text and dot the next confirmation will fill.
	 */
	private void HideandSetDropPoints(TextView setAddress, View dropoints) {

		try {
			dropoints.setBackgroundResource(R.drawable.ic_backgroundblack);
			if (Rl_VehicleDropPointHolder.getVisibility() != View.VISIBLE) {
				Rl_VehicleDropPointHolder.setVisibility(View.VISIBLE);
			}
			Edt_DropPointAddress.setText("");
			Txt_DropAddressPoint = setAddress;
			VW_CommonDropPoint = dropoints;
		} catch (Exception e) {
		}

	}

	/**
	 * At least two drop coordinates must be set. For example, [set, set, null] counts 2 and is
	 * sent, while [set, null, null] counts 1 and shows a toast.
	 */
	private void createAJobToServer() {
		int count = 0;
		
		for (int i = 0; i < Constants.DropPoints.length; i++) {
			if (Constants.DropPoints[i] != null) {
				count++;
			}
		}
		if (count > 1) {
			
			if (Constants.DropPoints.length > 0) {
				String DropLatLon = getDropPoints(Constants.DropPoints);
				// The packet carries the owner's mobile number, client name, vehicle model and
				// number, the rate with "Rs." stripped, and the '~' joined drop coordinates.
				FrameJobPacket = FrameProtocolType
						.AssignJob(Constants.MobileNumber,
						Constants.Veh_clientName,
						Constants.Vehiclemodel[Constants.VehicleListPosition],
						Constants.VehicleNumber[Constants.VehicleListPosition],
						Constants.Veh_vehicleRsperHr, DropLatLon);
				CreateJob create = new CreateJob();
				create.execute();
			}
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.alocatejob_alert_dropaddress1),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Expects {"Table":[{"Response":"Success|name|amount|distance|time"}]}. Fields 1 to 4 are
	 * stored at the vehicle's index, then the screen returns to VehicleDetailsPager. Any other
	 * response or a parse error does nothing visible.
	 */
	public void processResponse(String result) {
		try {
			JSONArray jsonArray = new JSONObject(result).getJSONArray("Table");
			String response = jsonArray.getJSONObject(0).getString("Response");

			if (response.startsWith("Success")) {
				Constants.LogisticsName[Constants.VehicleListPosition] = response
						.split("\\|")[1];
				Constants.LogisticsAmt[Constants.VehicleListPosition] = response
						.split("\\|")[2];
				Constants.EstimatedDistance[Constants.VehicleListPosition] = response
						.split("\\|")[3];
				Constants.EstimatedTime[Constants.VehicleListPosition] = response
						.split("\\|")[4];
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.alocatejob_alert_jobcreated),
						Toast.LENGTH_SHORT).show();
				
				startActivity(new Intent(ScreenAlocateDrops.this,
						VehicleDetailsPager.class));
				finish();

			}
		} catch (Exception e) {

		}
	}
	/**
	 * Sends the assign-job request off the UI thread behind a progress dialog the user cannot
	 * dismiss.
	 */
	private class CreateJob extends AsyncTask<Void, Void, String> {
		private ProgressDialog prcdialog;

		@Override
		protected void onPreExecute() {
			prcdialog = new ProgressDialog(ScreenAlocateDrops.this);
			prcdialog.setMessage(getResources().getString(
					R.string.alert_progress));
			prcdialog.show();
			prcdialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {

			return asyntask.InBackground(Constants.AssignJobUrl
					+ FrameJobPacket);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A result of one character or fewer is treated as a timeout. Anything longer goes to
			// processResponse.
			if (result.length() > 1) {
				processResponse(result);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.alert_timeout),
						Toast.LENGTH_LONG).show();
			}
			prcdialog.dismiss();
		}
	}
	/**
	 * For each document record whose field 4 equals jobno, this looks for a local file named
	 * Constants.DocumentName[i]. If the file exists, record fields 0 and 1 go into DocumentPath
	 * and DocumentFare at the same index. If it is missing, a download starts.
	 */
	private void Showdocuments(String jobno) {
		Constants.DocumentDetails = Constants.VehicleDocuments[Constants.VehicleListPosition]
				.split("~");
		
		if (!Constants.DocumentDetails[0].split("!")[0].equals("0")) {
			String isImageAvailable = "";

			for (int i = 0; i < Constants.DocumentDetails.length; i++) {
				if (Constants.DocumentDetails[i].split("\\!")[4].equals(jobno)) {
					isImageAvailable = CheckAndGetMediaFile(Constants.DocumentName[i]);
					if (isImageAvailable == null
							|| isImageAvailable
									.startsWith("DirectoryNotFound")
							|| !isImageAvailable.contains(".")
							|| isImageAvailable.startsWith("FileNotFound")) {

						if (isImageAvailable.startsWith("FileNotFound")) {

							// Download parameters in order: URL (record field 0), file name to
							// save as (field 2), and the record index.
							String[] ImageDetails = {
									Constants.DocumentDetails[i].split("!")[0],
									Constants.DocumentDetails[i].split("!")[2],
									String.valueOf(i) };

							DownloadImage downloadImage = new DownloadImage();
							downloadImage.execute(ImageDetails);
						}

					} else {
						Constants.DocumentPath[i] = Constants.DocumentDetails[i]
								.split("!")[0];
						Constants.DocumentFare[i] = Constants.DocumentDetails[i]
								.split("!")[1];
					}

				}
			}
		}
	}
	/**
	 * Fetches one document image and saves it as PNG under the app's external Files folder, using
	 * the name passed in.
	 */
	private class DownloadImage extends AsyncTask<String[], String, Bitmap> {
		String[] imgURL;
		String imageName;
		int img_Position = 0;

		@Override
		protected Bitmap doInBackground(String[]... url) {
			imgURL = url[0];
			imageName = imgURL[1];
			img_Position = Integer.parseInt(imgURL[2]);
			return download_image(imgURL[0]);
		}

		/**
		 * Returns null if the connection or decoding fails. onPostExecute then saves nothing.
		 */
		private Bitmap download_image(String imageUrl) {

			Bitmap bm = null;
			try {
				URL url = new URL(imageUrl);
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

				File picturePath = getFilePathtoSave(imageName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(picturePath);

					// PNG is lossless, so the quality value of 100 has no effect on the output.
					result.compress(Bitmap.CompressFormat.PNG, 100, fos);

				} catch (Exception e) {
					e.toString();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

		}
	}
	/**
	 * Checks external storage under Android/data/<package>/Files, creating the folder if needed.
	 * It returns the full path when the file exists, "FileNotFound" when it does not,
	 * "DirectoryNotFound" when the folder cannot be made, or the exception text on error.
	 */
	private String CheckAndGetMediaFile(String Filename) {
		String s;
		try {

			File imagePathAvailable = new File(
					Environment.getExternalStorageDirectory()
							+ File.separator + "Android/data/"
							+ getApplicationContext().getPackageName()
							+ File.separator + "Files");
			if (!imagePathAvailable.exists()) {
				if (!imagePathAvailable.mkdirs()) {

					s = "DirectoryNotFound";
				} else {
					File checkImageFile = new File(imagePathAvailable.getPath()
							+ File.separator + Filename);

					s = imagePathAvailable.getPath() + File.separator
							+ Filename;
					if (!checkImageFile.exists()) {
						s = "FileNotFound";
					}

				}

			} else {
				File checkImageFile = new File(imagePathAvailable.getPath()
						+ File.separator + Filename);
				s = imagePathAvailable.getPath() + File.separator + Filename;
				if (!checkImageFile.exists()) {
					s = "FileNotFound";
				}

			}

		} catch (Exception e) {
			s = e.toString();

		}
		return s;
	}
	/**
	 * Uses the same Files folder as CheckAndGetMediaFile. Returns null only when the folder is
	 * missing and cannot be created.
	 */
	private File getFilePathtoSave(String filename) {

		File picturePath;

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory() + "/Android/data/"
						+ getApplication().getPackageName() + "/Files");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		picturePath = new File(mediaStorageDir.getPath() + File.separator
				+ filename);

		return picturePath;

	}
	/**
	 * Builds a vertical tile: a 180x180 centre-cropped thumbnail (decoded with a 300x300 target),
	 * then the fare and the name. The text turns green when jobno is not "NA". Tapping the image
	 * opens a larger popup.
	 */
	View insertPhoto(final String path, final String docName,
            final String documentFare, String jobno) {
        Bitmap bm = decodeSampledBitmapFromUri(path, 300, 300);
        LinearLayout layout = new LinearLayout(
                getApplicationContext());
        layout.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 8, 0);
        layout.setGravity(Gravity.CENTER);

        // Creating ImageView
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new LayoutParams(180, 180));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bm);

        // Creating TextView
        TextView fare = new TextView(getApplicationContext());
        fare.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        fare.setGravity(Gravity.CENTER);
        fare.setTextColor(Color.GRAY);
        fare.setText(documentFare);

        TextView imgname = new TextView(getApplicationContext());
        imgname.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        imgname.setGravity(Gravity.CENTER);
        imgname.setTextColor(Color.GRAY);
        imgname.setText(docName);

        if (!jobno.equals("NA")) {
            imgname.setTextColor(Color.parseColor("#006b00"));
            fare.setTextColor(Color.parseColor("#006b00"));
        }

        layout.addView(imageView);
        layout.addView(fare);
        layout.addView(imgname);

        imageView.setOnClickListener(new View.OnClickListener() {

          @Override
           public void onClick(View v) {

        	  Showpopup(1, docName, documentFare,
                      path);
           }
       });
        return layout;

    }
	/**
	 * Walks the view tree recursively and gives every view except EditText a touch listener that
	 * hides the keyboard. The listener returns false, so touches still reach the views' normal
	 * handling.
	 */
	public void setupUI(View view) {

		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(ScreenAlocateDrops.this);
					return false;
				}

			});
		}

		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusedView = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from.
		if (focusedView != null) {
			inputMethodManager.hideSoftInputFromWindow(focusedView
					.getWindowToken(), 0);
		}
	}
	/**
	 * i of 1 means "decode the image at Path". Any other value is used as a drawable resource id.
	 */
	protected void Showpopup(int i, String imgName, String fare, String Path) {

        try {
            final Dialog dialog = new Dialog(ScreenAlocateDrops.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.showpopup);
            dialog.setCancelable(true);
            TextView tv = (TextView) dialog.findViewById(R.id.txt_fare);
            TextView tv1 = (TextView) dialog.findViewById(R.id.txt_imagename);
            ImageView img = (ImageView) dialog.findViewById(R.id.img_document);

            if (i == 1) {
                Bitmap bm = decodeSampledBitmapFromUri(Path, 180, 180);
                img.setImageBitmap(bm);
            } else {
                img.setImageResource(i);
            }

            tv.setText(fare);
            tv1.setText(imgName);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two passes: the first reads only the image bounds, and the second decodes with the sample
     * size computed from them.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
                                             int reqHeight) {

        Bitmap bm = null;
        // First decode with inJustDecodeBounds=true to check dimensions

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(path, options);

        return bm;
    }

    /**
     * For example, a 1200x800 image with a 300x300 target is wider than tall, so the result is
     * round(800/300) = round(2.67) = 3. An image within the target keeps 1.
     */
    public int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Sample by the ratio of the shorter side
            if (width > height)
                inSampleSize = Math.round((float) height / (float) reqHeight);
            else
                inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        return inSampleSize;
    }
	/* GPS ************************************************************************************** */
	private class GeocoderPoints extends AsyncTask<Void, Void, String> {
		/**
		 * Coordinates captured at creation, so a retry looks up exactly the same point.
		 */
		double lat, lon;

		public GeocoderPoints(double lat, double lon) {
			this.lat = lat;
			this.lon = lon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Marks that a lookup has started, so later camera moves cancel it before starting
			// another.
			firstexectue = true;

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Reset first, so a failed lookup leaves the sentinel and "Set drop point" refuses
				// to confirm.
				DropAddress = "Not Selected";
				// Drop Point
				Log.i("LatLon", lat + "" + lon);
				String address = GetmyAddress(lat, lon);
				// A lookup cancelled by a newer one leaves the shared field to it.
				if (!isCancelled())
					DropAddress = address;

			} catch (Exception e) {
				Log.i("LatLon", e.toString());
				e.toString();
			}
			// Returns the shared field rather than a local value, so the result is whatever that
			// field holds at this moment.
			return DropAddress;
		}

		/**
		 * Because the task is an AsyncTask, this is not called for a cancelled task. An empty
		 * result, or one starting with the timeout text, starts a fresh lookup for the same point.
		 * Anything else is shown in the address box.
		 */
		@Override
		protected void onPostExecute(String Result) {

			try {
				Log.v("Result>>", Result);
				if (Result.matches("")) {
					GeocodeTask = new GeocoderPoints(lat, lon);
					GeocodeTask.execute();
				} else if (Result.startsWith("java.io.IOException: Timed out waiting")) {
					GeocodeTask = new GeocoderPoints(lat, lon);
					GeocodeTask.execute();

				} else {
					Edt_DropPointAddress.setText(Result);
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * connect() returns before the client is connected, and the settings check is queued on the
	 * client right away. Nothing happens if Play services is unavailable; the availability check
	 * has already shown its dialog.
	 */
	private void BuildGoogleApiClient() {
		try {
			if (isGooglePlayServicesAvailable()) {
				mGoogleApiClient = new GoogleApiClient.Builder(this)
						.addApi(LocationServices.API)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this).build();
				mGoogleApiClient.connect();
				locationChecker(mGoogleApiClient, ScreenAlocateDrops.this);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Any status other than SUCCESS shows the Play services error dialog and returns false.
	 */
	private boolean isGooglePlayServicesAvailable() {

		boolean result = false;

		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (status == ConnectionResult.SUCCESS) {
			result = true;
		} else {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
					this, 0);
			dialog.show();

		}
		return result;
	}

	protected void stopLocationUpdates() {
		try {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		} catch (Exception e) {
		}
	}

	/**
	 * The four callbacks below exist to satisfy the listener and client interfaces, and they have
	 * empty bodies.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/*
	 * Check if the device location is turned on or not, if its not turned on,
	 * then display an alert dialog to turn it on
	 */
	public void locationChecker(GoogleApiClient mGoogleApiClient,
			final Activity activity) {

		// A high-accuracy request (30 s interval, 5 s fastest) describes what the settings check
		// must support.
		final LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(30 * 1000);
		locationRequest.setFastestInterval(5 * 1000);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);


		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

			@Override
			public void onResult(LocationSettingsResult result) {
				final com.google.android.gms.common.api.Status status = result
						.getStatus();
				// RESOLUTION_REQUIRED opens the system location dialog with request code 1000, and
				// onActivityResult handles the answer. Code 16 closes the screen. Any other code
				// leaves the screen as is.
				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					// Location settings are not satisfied. But could be fixed
					// by showing the user
					// a dialog.
					try {
						// Show the dialog by calling startResolutionForResult(),
						// and check the result
						// in onActivityResult().
						status.startResolutionForResult(activity, 1000);
					} catch (IntentSender.SendIntentException e) {
						// Ignore the error.
					}
					break;
				case 16:

					finish();
					break;
				}
			}

		});
	}

	/**
	 * Returns whichever last-known fix is newer, GPS or network. A missing fix counts as time 0,
	 * and a tie returns the network fix. For example, GPS at 1000 and network at 900 give 100 > 0,
	 * so GPS wins. If both are null, the network value, null, is returned.
	 */
	private Location getLastBestLocation() {
		LocationManager mLocationManager = null;
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		Location locationGPS = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location locationNet = mLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		long GPSLocationTime = 0;
		if (null != locationGPS) {
			GPSLocationTime = locationGPS.getTime();
		}

		long NetLocationTime = 0;

		if (null != locationNet) {
			NetLocationTime = locationNet.getTime();
		}

		if (0 < GPSLocationTime - NetLocationTime) {
			return locationGPS;
		} else {
			return locationNet;
		}
	}

	/**
	 * Request code 1000 is the location settings dialog. Declining it closes this screen, and
	 * accepting it keeps the screen open.
	 */
	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
        // Check for the integer request code originally supplied to startResolutionForResult().
            case 1000:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        break;
                    case Activity.RESULT_CANCELED:
                        ScreenAlocateDrops.this.finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
