/*
 * Collects a vehicle number, driver name, driver mobile number and vehicle model, checks them in
 * order, and sends them to the server on a background task. onCreate binds the views and fills the
 * model spinner from Constants.VehicleModelName, with a leading "Select" entry; onItemSelected
 * records the chosen label and its position. A click on the add text runs DoAddingNewVehicle,
 * which starts AddVehicle, and its reply goes to processResponse. On a "Success" reply,
 * processResponse writes the new vehicle into the shared Constants arrays at
 * Constants.VehicleListPosition and returns to ScreenVehicleList. Constants.updateflag is cleared
 * while this screen is in front and set when leaving it.
 */
package product.sun.ceebraowner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import product.sun.utilities.Constants;
import product.sun.utilities.FrameProtocolType;

public class ScreenAddingNewVehicle extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener 
{
	/* Instance All Views */
	EditText EDT_NewVehicleNumber, EDT_NewVehicleType, EDT_NewVehicleDriverName, EDT_NewVehicleDriverNumber;
	Spinner SPN_NewVehicleType;
	TextView TXT_AddnewVehicle;

	/* Instance All Veriables */
	private String  VehicleType, VehicleNumber, DriverNumber,DriverName;
	/**
	 * Helper whose InBackground call fetches the request URL inside AddVehicle.doInBackground.
	 */
	Asyntask asyntask = new Asyntask();
	/**
	 * Spinner position, not an index into Constants.VehicleModelName: because "Select" sits at 0,
	 * the model at array index k is stored as k+1, and ScreenVehicleLoc uses this value to index
	 * Constants.IMG_VehicleModel.
	 */
	int vehiclemodelid= 0;
	ImageView img_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screen_addnewvehicle);

		InitialiseViews();
		SetVehicleTypeSpinner();
		// Cleared while this screen is shown; onPause, onBackPressed and a successful add set it
		// back to true.
		Constants.updateflag=false;
		img_back.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/** Function for bind data to drop-down spinner */
	private void SetVehicleTypeSpinner() {
		// The "Select" placeholder at position 0 is what DoAddingNewVehicle rejects when no real
		// model has been chosen.
		List<String> VehicleType = new ArrayList<String>();
		VehicleType.add("Select");
		VehicleType.addAll(Arrays.asList(Constants.VehicleModelName));
		ArrayAdapter<String> VehicleTypeAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, VehicleType);
		
		SPN_NewVehicleType.setAdapter(VehicleTypeAdapter);

	}

	/** Function to initialize Views */
	private void InitialiseViews() {
		EDT_NewVehicleNumber = (EditText) findViewById(R.id.edt_newvehadding);
		EDT_NewVehicleDriverName = (EditText) findViewById(R.id.edt_newdrivername);
		EDT_NewVehicleDriverNumber = (EditText) findViewById(R.id.edt_newdrivernumber);
		SPN_NewVehicleType = (Spinner) findViewById(R.id.addnewveh_type);
		TXT_AddnewVehicle = (TextView) findViewById(R.id.txt_addnewvehicle);
		img_back=(ImageView)findViewById(R.id.img_back);
		TXT_AddnewVehicle.setOnClickListener(this);
		SPN_NewVehicleType.setOnItemSelectedListener(this);
	}

	
	public void onResume()
	{
		Constants.updateflag = false;
		super.onResume();
	}

	public void onPause()
	{
		super.onPause();
		Constants.updateflag = true;
	}

	public void onStart()
	{
		super.onStart();
	}

	public void onStop()
	{
		super.onStop();
	}
	/**
	 * super.onBackPressed finishes this activity, but the list screen is still started explicitly,
	 * with a slide animation, so the user always lands on ScreenVehicleList.
	 */
	public void onBackPressed() 
	{
		super.onBackPressed();
		Constants.updateflag = true;
		Intent i = new Intent(ScreenAddingNewVehicle.this,ScreenVehicleList .class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		finish();
	}

	/** Method for vehicle type spinner */
	public void onItemSelected(AdapterView<?> spinner, View view, int position,
			long rowId) {
		// Both the label (sent to the server and cached) and the position (cached as the model id)
		// are kept, because later code needs both.
		VehicleType = spinner.getItemAtPosition(position).toString();
		vehiclemodelid=position;
	}

	public void onNothingSelected(AdapterView<?> spinner) {
	}

	/** Method for click events */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.txt_addnewvehicle:
			DoAddingNewVehicle();
			break;

		default:
			break;
		}
	}

	/** Function for adding new vehicle */
	private void DoAddingNewVehicle() {
			// Stored in fields rather than locals, because AddVehicle reads them on its worker
			// thread and processResponse copies them into Constants.
			VehicleNumber = EDT_NewVehicleNumber.getText().toString().trim();
			DriverName = EDT_NewVehicleDriverName.getText().toString().trim();
			DriverNumber = EDT_NewVehicleDriverNumber.getText().toString().trim();

		try 
		{
			// Vehicle number validation
		if (!VehicleNumber.isEmpty() && !VehicleNumber.equals("") && !VehicleNumber.equals(null)) 
			{
				// Vehicle Driver name validation
				if (!DriverName.isEmpty() && !DriverName.equals("") && !DriverName.equals(null)) 
				{
					// Driver number validation
					if ((DriverNumber.length() == 10)&& isCorrectMobilenumber(DriverNumber)&& !DriverNumber.contains(" ")) 
					{
						// Vehicle type validation
						if (VehicleType.contains("Select")) 
						{
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.AddVehicle_alert_vehicletype),Toast.LENGTH_LONG).show();
						} 
						else 
						{
							// A new task is created on each click because an AsyncTask instance
							// can run only once.
							AddVehicle addvehc = new AddVehicle();
							addvehc.execute();
						}
					} 
					else 
					{
						EDT_NewVehicleDriverNumber.requestFocus();
						EDT_NewVehicleDriverNumber.setError(getResources().getString(R.string.AddVehicle_alert_mobileno));
					}
				} 
				else 
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.AddVehicle_alert_drivername),Toast.LENGTH_SHORT).show();
				}
			}
			else 
			{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.AddVehicle_alert_vehicleno),Toast.LENGTH_SHORT).show();
			}

		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	/** Function for checking mobile number */
	private boolean isCorrectMobilenumber(CharSequence phoneNumber) 
	{
		// Empty input returns false without running the phone pattern.
		return !TextUtils.isEmpty(phoneNumber)? Patterns.PHONE.matcher(phoneNumber).matches() : false;
	}

	/** Class for asynchronous task */
	private class AddVehicle extends AsyncTask<Void, Void, String> 
	{
		private ProgressDialog prcdialog;

		@Override
		protected void onPreExecute() {
			// Shown before the request and not cancelable, so the screen stays blocked until
			// onPostExecute dismisses it.
			prcdialog = new ProgressDialog(ScreenAddingNewVehicle.this);
			prcdialog.setMessage("Adding Vehicle..");
			prcdialog.show();
			prcdialog.setCancelable(false);

		}

		@Override
		protected String doInBackground(Void... params) 
		{
			String weburl;
			// The query built from the four form values is appended directly to
			// Constants.AddVehicleUrl.
			String AddNewVehicle = FrameProtocolType.AddNewVehicle(VehicleNumber,DriverNumber,DriverName,VehicleType);
			weburl = Constants.AddVehicleUrl + AddNewVehicle;
			return asyntask.InBackground(weburl);
		}

		/** After receiving data from asynchronous task */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (prcdialog != null && prcdialog.isShowing()) {
				prcdialog.dismiss();
			}
			// A reply of one character or less is treated as a timeout; anything longer is parsed
			// as JSON.
			if(result.length()>1)
			{
			processResponse(result);
			}
			else
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.alert_timeout),Toast.LENGTH_LONG).show();
		}


	}

	/** Processing the response received from server */
	public void processResponse(String result)
	{
		try{
			JSONObject jsonobj = new JSONObject(result);
			// The reply must be an object holding a "Table" array; only the "Response" field of
			// its first row is read.
			JSONArray jsonarraydata = jsonobj.getJSONArray("Table");
			JSONObject c = jsonarraydata.getJSONObject(0);
			View view = getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the focused view's window token before leaving or showing
			// the server message.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			if((c.getString("Response")).startsWith("Success"))
			{
				// The new vehicle fills the slot at Constants.VehicleListPosition with starting
				// values (INACTIVE, no location, zero documents, "0Km"), and the tracked-vehicle
				// count goes up by one.
				int pos= Constants.VehicleListPosition;
				Constants.VehicleNumber[pos]=VehicleNumber;
				Constants.Vehiclemodel [pos]=VehicleType;
				Constants.VehicleModelId [pos]=vehiclemodelid;
				Constants.VehicleStatus [pos]="INACTIVE";
				Constants.VehicleLastLocated [pos]="NotAvailable";
				Constants.VehicleTrackTime [pos]="NA";
				Constants.DocumentsCount[pos]=0;
				Constants.VehicleDistanceTrav[pos]="0Km";
				Constants.Drivername[pos]=DriverName;
				Constants.DriverMobile[pos]=DriverNumber;
				Constants. Trackingvehiclescount=Constants. Trackingvehiclescount+1;
				Constants.updateflag = true;
				startActivity(new Intent(ScreenAddingNewVehicle.this, ScreenVehicleList.class));
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				finish();

			}
			else
			{
				// A non-success reply is split on "|" and its second part is shown, so
				// "Error|Already added" shows "Already added"; a reply with no "|" throws here and
				// ends in the catch with no message.
				String[] datas = (c.getString("Response")).split("\\|");
				Toast.makeText(getApplicationContext(), datas[1], Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


}
