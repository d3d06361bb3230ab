/*
 * Signs a vehicle owner in by mobile number and a four-digit code. On create it reads the stored
 * number and login flag from shared preferences, and if a ten-digit number is stored with a true
 * flag it sends a stored-data request at once; otherwise the login button sends a code request.
 * Each request puts its URL in the shared Constants.weburl and runs Logincheck, whose result goes
 * to processResponse. That method sets targetPage, fills the Constants vehicle arrays and shows
 * the code row. A typed code checked in TryLogin, or a matching incoming SMS, then opens either
 * registration or the vehicle list.
 */
package product.sun.ceebraowner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import product.sun.utilities.ConnectionDetector;
import product.sun.utilities.Constants;
import product.sun.utilities.FrameProtocolType;
import product.sun.utilities.ServiceUtils;

public class UserLogin extends Activity implements View.OnClickListener {

	// Asynctask
	private Asyntask asyntask;
	/**
	 * Raw stored login flag read in onCreate; CheckUserAlreadyExist only tests whether it contains
	 * "true".
	 */
	String status;
	Button BTN_LoginOwner;

	EditText EDT_MobileNumber, EDT_LoginOTP;

	
	// View models
	TextView TXT_appname, TXT_Mobilenumber, TXT_LoginOTP;
	RelativeLayout RL_LoginOTPFields;

	private Logincheck lgncheck;
	ConnectionDetector cd;
	Boolean userexist=false;
	/**
	 * Overwritten by both processResponse and Loaddata with the "Table" array of the latest server
	 * response.
	 */
	public static JSONArray jsonarraydata;
	UpdateVehicle updatedata;

	BroadcastReceiver incomingSms;
	/**
	 * Holds "No" until a response arrives; TryLogin compares the typed code to it and the SMS
	 * receiver searches message bodies for it.
	 */
	private String RecievedOTP = "No";
	Boolean otpvisible = false;
	/**
	 * True when the stored flag was true, which makes a button press skip the code request and
	 * send a stored-data request.
	 */
	Boolean LoginStatus = false;
	/**
	 * Picks the screen opened after a code match; processResponse sets it to the vehicle list on
	 * success and to registration when the user is not found.
	 */
	String  targetPage = "ScreenRegistrationProcess";
	/**
	 * Records whether the last request from CheckUserAlreadyExist or onClick was a stored-data or
	 * code request, so processResponse knows to write the number back into the field.
	 */
	String loginmode = "GetOtp";

	SharedPreferences OwnerdetailsPrefreance;

	// On Create method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screen_loginowner);
		// Get device IMEI number for later purpose
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Without telephony or the right to read it there is no id, and the number stays as it was.
		try {
			Constants.MobileImeiNumber = tm.getDeviceId().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Asynctask
		asyntask = new Asyntask();
		updatedata = new UpdateVehicle();
		initialiseViews();
		setTypeFaces();
		setOnClickListeners();
		try {
			// Version name and code both come from this app's own package info and are kept in
			// Constants for other screens.
			Constants.Appversioname = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Constants.AppversionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		OwnerdetailsPrefreance = getSharedPreferences(Constants.Pref_Owner_Login_Data, MODE_PRIVATE);
		// Number and flag are the values written by saveThisCredentials on an earlier successful
		// login; both default to empty.
		Constants.MobileNumber = OwnerdetailsPrefreance.getString("MobileNumber", "");
		status=OwnerdetailsPrefreance.getString("LoginStatus", "");
		loadLocale();
		// calling ConnectionDetector
		cd = new ConnectionDetector(getApplicationContext());

		// When offline, the retry dialog's Yes button reruns CheckUserAlreadyExist once a
		// connection is back.
		if (!cd.isConnectingToInternet()) {
			showdialog();
		} else {
			CheckUserAlreadyExist();
		}
	}

	/**
	 * Reads "Language" from CommonPrefs, default "en", and applies it to the resources; since it
	 * runs after setContentView, it affects resources looked up later, such as dialog and toast
	 * strings.
	 */
	public void loadLocale() {
		Configuration config = new Configuration();
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "en");
			Locale locale = new Locale(language);
			config.locale = locale;
		getResources().updateConfiguration(config, null);
	}

	private void setTypeFaces() {
		
		ServiceUtils.settypeface(getApplicationContext(), TXT_appname, "AvenirNextLTPro-Regular.otf");
		ServiceUtils.settypeface(getApplicationContext(), TXT_Mobilenumber, "gillsans-light.ttf");

		ServiceUtils.settypeface(getApplicationContext(), TXT_LoginOTP, "gillsans-light.ttf");

		ServiceUtils.settypeface(getApplicationContext(), EDT_MobileNumber, "OpenSans-Semibold.ttf");

		ServiceUtils.settypeface(getApplicationContext(), EDT_LoginOTP, "OpenSans-Semibold.ttf");

		ServiceUtils.settypeface(getApplicationContext(), BTN_LoginOwner, "gillsans-light.ttf");

	}

	private void initialiseViews() {

		RL_LoginOTPFields = (RelativeLayout) findViewById(R.id.rl_loginotpfields);

		TXT_appname =(TextView) findViewById(R.id.txt_appheading);

		TXT_Mobilenumber =(TextView) findViewById(R.id.txt_mobilenumber);

		TXT_LoginOTP =(TextView) findViewById(R.id.txt_loginotp);

		EDT_MobileNumber =(EditText) findViewById(R.id.edt_vehlistsearch);

		EDT_LoginOTP =(EditText) findViewById(R.id.edt_loginotp);

		BTN_LoginOwner = (Button) findViewById(R.id.btn_loginOwner);

	}

	private void CheckUserAlreadyExist() {
		// matches("") is true only for the empty string, so this accepts exactly ten characters. A
		// stored "9876543210" with flag "true" sends a stored-data request now; with flag "" the
		// activity waits in GetOtp mode for the button.
		if (!Constants.MobileNumber.matches("")&& Constants.MobileNumber.length()==10) {

			if (status.contains("true")) {

				LoginStatus = true;
				Constants.weburl = Constants.LoginUrl+ FrameProtocolType.OwnerLogin("StoredData",Constants.MobileNumber);
				loginmode = "StoredData";
				lgncheck = new Logincheck();
				lgncheck.execute();

			}
			else {

				loginmode = "GetOtp";
				LoginStatus = false;
			}

		}

	}

	private void setOnClickListeners() {
		// Register Button
		BTN_LoginOwner.setOnClickListener(this);

		// Any edit to the number hides the code row, so a changed number must go through a new
		// request before a code can be checked.
		EDT_MobileNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (isOTPLayoutVisible()) {
					RL_LoginOTPFields.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		String MobileNumber = EDT_MobileNumber.getText().toString();

		switch (v.getId()) {

		case R.id.btn_loginOwner:

			hideView();
			
			if (!MobileNumber.matches("")&& MobileNumber.length()==10) {

			if (isOTPLayoutVisible()) {
					TryLogin();
			}

			else {

				if (LoginStatus) {
					Constants.weburl = Constants.LoginUrl+ FrameProtocolType.OwnerLogin("StoredData",MobileNumber);
					lgncheck = new Logincheck();
					lgncheck.execute();
				}

				else {

					// A user whose flag is not true but who retypes the stored number is sent a
					// stored-data request instead of a new code request.
					if (Constants.MobileNumber.equals(EDT_MobileNumber.getText().toString())) {
						Constants.weburl = Constants.LoginUrl+ FrameProtocolType.OwnerLogin("StoredData",Constants.MobileNumber);
						lgncheck = new Logincheck();
						lgncheck.execute();
					}
					else {
						Constants.MobileNumber = EDT_MobileNumber.getText().toString();
						Constants.weburl = Constants.LoginUrl+ FrameProtocolType.OwnerLogin("GetOtp",Constants.MobileNumber);
						otpvisible = true;
					
							lgncheck = new Logincheck();
							lgncheck.execute();
						
					}
				}
			}
			}
			else {

				Toast.makeText(getApplicationContext(),getResources().getString(R.string.login_alert_mobileno),Toast.LENGTH_LONG).show();

			}

			break;
		}

	}

	/**
	 * Shows a non-cancelable progress dialog, fetches Constants.weburl off the main thread, and on
	 * the main thread passes results longer than one character to processResponse; a shorter
	 * result opens the connection retry dialog. The URL is read in doInBackground, so it must be
	 * set before execute.
	 */
	private class Logincheck extends AsyncTask<Void, Void, String> {
		private ProgressDialog prcdialog;

		@Override
		protected void onPreExecute() {
			prcdialog = new ProgressDialog(UserLogin.this);
			prcdialog.setMessage(getResources().getString(R.string.alert_progress));
			prcdialog.show();
			prcdialog.setCancelable(false);
		};

		@Override
		protected String doInBackground(Void... params) {
			
				return asyntask.InBackground(Constants.weburl);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.length() > 1) {
				processResponse(result);
			} else {
				showdialog();
			}

			prcdialog.dismiss();

		}
	}

	/**
	 * Expects JSON whose "Table" array has a first row with otp, VehicleModel and Response, plus
	 * Vehiclecount on success or Pricing otherwise. The part of Response after "|" picks the case:
	 * "Success|NoVehiclesAdded" sets the vehicle-list target, defines tracking parameters and
	 * calls ValidateandLogin without loading vehicles. A missing key or parse error ends in the
	 * catch, which shows the exception text in a toast.
	 */
	public void processResponse(String result) {
		try {

			JSONObject jsonobject = new JSONObject(result);
			jsonarraydata = jsonobject.getJSONArray("Table");
			JSONObject c = jsonarraydata.getJSONObject(0);
			RecievedOTP = c.getString("otp");
			Constants.VehicleModelName= new String [c.getString("VehicleModel").split("\\|").length-1];
			Constants.VehicleModelName = c.getString("VehicleModel").split("\\|");
			// The receiver is registered again on each response, so an SMS carrying the new code
			// can finish the login.
			startBroadcastReceiver();
			if(c.getString("Response").startsWith("Success") ){
				
				targetPage = "ScreenVehicleList";
				Constants.Paidvehiclescount = Integer.parseInt(c.getString("Vehiclecount"));
				switch (c.getString("Response").split("\\|")[1]) {

				case "VehiclesFound":

					updatedata.DefineTrackingVehicleParameters();
					Loaddata(result);
					ValidateandLogin(RecievedOTP);
					

					break;
					
				case "NoVehiclesAdded":
					
					updatedata.DefineTrackingVehicleParameters();
					ValidateandLogin(RecievedOTP);
					

					break;

				}
				
			}
			else
			{
				Constants.VechilePaymentDetails = c.getString("Pricing");
				switch (c.getString("Response").split("\\|")[1]) {
				case "UserNotFound":
					
					targetPage = "ScreenRegistrationProcess";

					// In stored-data mode the field may still be empty, so the number is written
					// back; setText fires the text watcher, which hides the code row, and the next
					// step shows it again, so this order must stay.
					if (loginmode.contains("StoredData")) {

						EDT_MobileNumber.setText(Constants.MobileNumber);
					}
					if (RL_LoginOTPFields.getVisibility() != View.VISIBLE)
						RL_LoginOTPFields.setVisibility(View.VISIBLE);

					break;
				}

			
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

		/**
		 * A code of fewer than two characters means no check is needed, so the vehicle list opens
		 * directly; otherwise the code row is shown and the login waits for TryLogin or the SMS
		 * receiver.
		 */
		private void ValidateandLogin(String otp) {
		if (otp.length() < 2) {
			startActivity(new Intent(UserLogin.this, ScreenVehicleList.class));
			finish();

		} else {
		try {
			if (RL_LoginOTPFields.getVisibility() != View.VISIBLE)
			RL_LoginOTPFields.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}

	}

		/**
		 * Reparses the same response: the first row gives owner-level values, then each row i
		 * fills slot i of the Constants vehicle arrays. Errors are caught per row, so a bad row
		 * leaves its slot partly filled and the loop goes on to the next.
		 */
		private void Loaddata(String result) {

		try {

			JSONObject jsonobject = new JSONObject(result);
			jsonarraydata = jsonobject.getJSONArray("Table");
			JSONObject c = jsonarraydata.getJSONObject(0);


			Constants.OwnerName = c.getString("Ownername");
			Constants.Trackingvehiclescount = Integer.parseInt(c.getString("TrackingVehiclesCount"));
			Constants.versionCode = c.getInt("VersionCode");
			Constants.maxVehicleCount = c.getInt("MaxVehicleCount");
			Constants.pollingInterval = c.getInt("PollingInterval");
			Constants.licenseValidity = c.getInt("LicenseValidity");
			

			if (Constants.Trackingvehiclescount != 0) {
				
				for (int i = 0; i < jsonarraydata.length(); i++) {
					try {

						JSONObject vehicledata = jsonarraydata.getJSONObject(i);

						
						Constants.DriverImageUrl[i] = vehicledata.getString("DriverImageUrl");
						Constants.VehicleNumber[i] = vehicledata.getString("vehicleno");
						Constants.VehicleStatus[i] = vehicledata.getString("StatusCode");
						Constants.VehicleSpeed[i] = vehicledata.getString("Speed");
						Constants.VehicleTrackTime[i] = vehicledata.getString("tracktime");
						Constants.VehicleDocuments[i] = vehicledata.getString("DocumentDetails");
						Constants.VehicleLicenseStatus[i] = vehicledata.getString("DaysCount");
						Constants.VehicleDistanceTrav[i] = vehicledata.getString("gpsodometer");
						Constants.VehicleIMEINumbers[i] = vehicledata.getString("Unitno");
						Constants.VehicleLastLocated[i] = vehicledata.getString("Location");
						Constants.Vehiclemodel[i] = vehicledata.getString("Modelname");
						Constants.VehicleModelId[i] = vehicledata.getInt("VehicleModelId");
						Constants.Tripdetails[i] = vehicledata.getString("JobsData");
						Constants.Tripprogress[i] = vehicledata.getInt("Tripprogress");
						Constants.VehicleLat[i] = vehicledata.getString("Lat");
						Constants.VehicleLon[i] = vehicledata.getString("Lon");
						Constants.Drivername[i] = vehicledata.getString("DrivingEmployeeName");
						Constants.DriverMobile[i] = vehicledata.getString("DriverPhoneNo");
						Constants.TripStatus[i] = vehicledata.getString("TripStatus");
						Constants.VehicleTripStatus[i] = vehicledata.getString("VehicleTripStatus");
						
						// Counts "~"-separated parts, so "a~b~c" gives 3; a value with no "~"
						// counts 0 even when it is not empty.
						if(vehicledata.getString("DocumentDetails").contains("~"))
						Constants.DocumentsCount[i] =vehicledata.getString("DocumentDetails").split("~").length ;
						else 
							Constants.DocumentsCount[i] =0 ;
						

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Each JobsData entry is split on "-" into five parts in order: name, amount,
				// distance, time and drop address; an entry whose first part is "0" leaves those
				// slots unchanged.
				for (int i = 0; i < Constants.Tripdetails.length; i++) {
					if (!Constants.Tripdetails[i].split("-")[0].equals("0")) {
					Constants.Tripdetails[i].split("-");
					Constants.LogisticsName[i] = Constants.Tripdetails[i].split("-")[0];
					Constants.LogisticsAmt[i] = Constants.Tripdetails[i].split("-")[1];
					Constants.EstimatedDistance[i] = Constants.Tripdetails[i].split("-")[2];
					Constants.EstimatedTime[i] = Constants.Tripdetails[i].split("-")[3];
					Constants.DropAddress[i] = Constants.Tripdetails[i].split("-")[4];
					
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Yes rechecks the connection: online with a ten-digit stored number reruns
	 * CheckUserAlreadyExist, online without one just closes the dialog so the number can be typed,
	 * and still offline reopens the dialog. No closes the activity.
	 */
	private void showdialog() {

		TextView textView = (TextView) new AlertDialog.Builder(UserLogin.this)
				.setTitle(getResources().getString(R.string.error_connection))
				.setMessage(getResources().getString(R.string.error_retry))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.alert_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								if (cd.isConnectingToInternet()) {

									if (Constants.MobileNumber.length() == 10) {
										CheckUserAlreadyExist();										
									} else {
										dialog.dismiss();
									}

								} else {
									dialog.dismiss();
									showdialog();
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.alert_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								finish();
							}
						}).show().findViewById(android.R.id.message);

		// The message view can only be found after show(), which is why the builder chain ends
		// with the lookup.
		textView.setTextSize(15);

	}

	/**
	 * Saves the number and a "true" login flag that onCreate reads on the next launch, so later
	 * starts go straight to a stored-data request; each put is committed separately.
	 */
	protected void saveThisCredentials(String MobileNumber) {

		try {
			OwnerdetailsPrefreance = getSharedPreferences(Constants.Pref_Owner_Login_Data, MODE_PRIVATE);
			SharedPreferences.Editor editcommonPref = OwnerdetailsPrefreance.edit();
			editcommonPref.putString("MobileNumber", MobileNumber).commit();
			editcommonPref.putString("LoginStatus", "true").commit();

		} catch (Exception e) {

		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver added by startBroadcastReceiver, if one was registered.
		super.onDestroy();
		if(incomingSms!=null)
		unregisterReceiver(incomingSms);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// Validation
	private boolean isOTPLayoutVisible() {
		return RL_LoginOTPFields.getVisibility() == View.VISIBLE;
	}

	/**
	 * The trimmed code must be four characters long, but the comparison uses the untrimmed text,
	 * so " 1234" passes the length test yet fails the match. Only the vehicle-list target saves
	 * credentials before opening.
	 */
	private void TryLogin() {

		if (EDT_LoginOTP.getText().toString().trim().length() == 4) {
			String LoginOTPNumber = EDT_LoginOTP.getText().toString();
			if (RecievedOTP.equals(LoginOTPNumber)) {

				switch(targetPage){
				
				case "ScreenRegistrationProcess":
								
				startActivity(new Intent(UserLogin.this,UserRegistration.class));
				finish();
				break;
				
				case "ScreenVehicleList":
					
				saveThisCredentials(Constants.MobileNumber);
				startActivity(new Intent(UserLogin.this,ScreenVehicleList.class));
				finish();
				break;
				
				}
			}

			else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.login_alert_otp), Constants.ERRORMSGTIMEOUT).show();

			}
		} else {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.login_alert_otp), Constants.ERRORMSGTIMEOUT).show();

		}
	}

	private void hideView() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	/**
	 * Unregisters any earlier receiver first, so repeated responses do not stack receivers. The
	 * new receiver rebuilds each SMS from its PDUs and only acts on senders whose address contains
	 * a fixed tag.
	 */
	private void startBroadcastReceiver(){

		try{
			if(incomingSms!=null)
				unregisterReceiver(incomingSms);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			incomingSms = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final Bundle bundle = intent.getExtras();
				try {
				if (bundle != null) 
				{	
				final Object[] pdusObj = (Object[]) bundle.get("pdus");
				for (int i = 0; i < pdusObj.length; i++) {
				SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				String phoneNumber = currentMessage.getDisplayOriginatingAddress();
				if(phoneNumber.contains("SUNTEL")){
					String message = currentMessage.getDisplayMessageBody();
					// Uses contains, so the code may sit anywhere in the message text; on a match
					// the same two targets as TryLogin apply, and finish runs even when targetPage
					// matches neither case.
					if (message != null && message.contains(RecievedOTP)) {
					switch(targetPage){
					
					case "ScreenRegistrationProcess":
										
					startActivity(new Intent(UserLogin.this,UserRegistration.class));
					
					break;
					
					case "ScreenVehicleList":
						
					saveThisCredentials(Constants.MobileNumber);
					startActivity(new Intent(UserLogin.this,ScreenVehicleList.class));
					break;
					
					}

					finish();
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
					
					}
					
			           }
				}
				} 
				}catch (Exception e) {
				Log.e("SmsReceiver", "Exception smsReceiver" +e);
				}
				}
				};

				this.registerReceiver(incomingSms, filter);

				}
				catch(Exception ex){}

		}
	/**
	 * Starts this app's own launch intent with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void restartApplication() {
	    Intent i = getBaseContext().getPackageManager()
	            .getLaunchIntentForPackage( getBaseContext().getPackageName() );
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(i);
	}

}
