/*
 * Lets the owner enter how many vehicle licenses to buy, checks the number and registers it with
 * the server. onCreate sets the mode and the already-paid count from the launching intent's
 * extras, from saved state, or from defaults when there are no extras. A tap on Register checks
 * the field, updates the shared totals in Constants and starts the Registeruser task. That task
 * sends one pipe-delimited message through asyntask and passes the reply to update, according to
 * mode, before processResponse. On a Success reply, processResponse saves the login in shared
 * preferences and opens ScreenVehicleList.
 */
package product.sun.ceebraowner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import product.sun.utilities.Constants;

public class UserRegistration extends Activity 
{
Asyntask asyntask;

EditText licensecount;
TextView register;
String mode="new";
/**
 * Licenses already paid for; 0 marks a first registration, the only case in which the tracking
 * count is reset.
 */
int oldcount=0;
 UpdateVehicle update;
@Override
protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_userregistration);
	asyntask=new Asyntask();
	licensecount=(EditText) findViewById(R.id.edt_licensecount);
	register=(TextView) findViewById(R.id.txt_Register);
	 update=new UpdateVehicle();
	if (savedInstanceState == null) 
	{
	    Bundle extras = getIntent().getExtras();

	    if(extras == null) 
	    {
	        mode= "New";

	    } 
	    else 
	    {
	    	// Read before the click handler overwrites Paidvehiclescount with the new total.
	    	oldcount=Constants.Paidvehiclescount;
	        mode= extras.getString("Mode");

	    }
	}
	else
	{
		// Restoring both values after recreation keeps the mode and the base count, which the
		// intent alone would not give back.
		mode= (String) savedInstanceState.getSerializable("Mode");
		oldcount=savedInstanceState.getInt("OldCount");
	}
	
	register.setOnClickListener(new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View arg0) 
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(licensecount.getWindowToken(), 0);
		// matches("") is true only for an empty field.
		if(licensecount.getText().toString().matches(""))
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.renew_licensemincount), Toast.LENGTH_SHORT).show();
		}
		else if(Integer.parseInt(licensecount.getText().toString())<=0||Integer.parseInt(licensecount.getText().toString())>Constants.maxVehicleCount)
		{
			// Accepted counts run from 1 to maxVehicleCount; the limit is appended to the message.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.renew_licensemaxcount)+Constants.maxVehicleCount, Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(oldcount==0)
			{
				Constants.Trackingvehiclescount=0;
			}
			// The new total is the entered count plus oldcount: 10 already paid plus 12 entered
			// stores 22, before the server has replied.
			Constants.Paidvehiclescount=	Integer.parseInt(licensecount.getText().toString())+oldcount;
			// Request server for register user
			if(Constants.Paidvehiclescount<26)
			{
			// A total of 25 or less is sent; 10 plus 16 gives 26 and shows the maximum-count
			// message instead.
			Registeruser registeruser=new Registeruser();
			registeruser.execute();
			}
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.renew_licensemaxcount)+Constants.maxVehicleCount, Toast.LENGTH_SHORT).show();
			}
		}
			
		}
	});
}
@Override
protected void onSaveInstanceState(Bundle outState)
{
	super.onSaveInstanceState(outState);
	outState.putSerializable("Mode", mode);
	outState.putInt("OldCount", oldcount);
}
@Override
public void onBackPressed() 
{
	finish();
}

private class Registeruser extends AsyncTask<Void, Void, String> {
	private ProgressDialog prcdialog;
	@Override
	protected void onPreExecute() {
		prcdialog = new ProgressDialog(UserRegistration.this);
		prcdialog.setMessage(getResources().getString(R.string.alert_progress));
		prcdialog.show();
		prcdialog.setCancelable(false);
		
	}

	@Override
	protected String doInBackground(final Void... params) {
		// Example with count 5 and mode New:
		// $CEEBRAREGISTERUSER|<mobile>|5|5|NPTRANS<mobile>|Success|New|#, where the count appears
		// twice.
		String send ="$CEEBRAREGISTERUSER|"+Constants.MobileNumber+"|"+licensecount.getText().toString()+"|"+licensecount.getText().toString()+"|NPTRANS"+Constants.MobileNumber+"|Success|"+mode+"|#";
		return asyntask.InBackground(Constants.RegisterUser+send);

	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		// A reply of one character or less counts as a timeout.
		if(result.length()>1)
		{
			// Any mode containing "Add" hands the reply to update.processResponse; every other
			// mode calls DefineTrackingVehicleParameters; both paths then run this activity's
			// processResponse.
			if(mode.contains("Add"))
			{
				update.processResponse(result);
			}
			else
			{
				update.DefineTrackingVehicleParameters();
			}
			processResponse(result);
		}
		else
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.alert_timeout), Toast.LENGTH_LONG).show();
		}
		
		prcdialog.dismiss();
	}	
}



/**
 * Expects JSON shaped {"Table":[{"Response":"..."}]}; a Response without "Success" does nothing,
 * and a parse failure shows the exception text as a toast.
 */
public void processResponse(String result)
{
	try
	{
		JSONObject Jobj = new JSONObject(result);
		String status=Jobj.getJSONArray("Table").getJSONObject(0).getString("Response");
		if(status.contains("Success"))
		{
			saveThisCredentials(Constants.MobileNumber);
			startActivity(new Intent(UserRegistration.this, ScreenVehicleList.class));
			finish();
		}
		
	}
	catch (Exception e) 
	{
		Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		e.printStackTrace();
	}
}
/**
 * 
 * To remember user credentials
 */
protected void saveThisCredentials(String mobileNumber)
{
	try 
	{
		// Writes MobileNumber and LoginStatus "true" to the owner login preferences, committing
		// each put; any exception is swallowed.
		SharedPreferences OwnerDetailsPrefrence=getSharedPreferences(Constants.Pref_Owner_Login_Data, Context.MODE_PRIVATE);
		SharedPreferences.Editor saveOwnerLoginData=OwnerDetailsPrefrence.edit();
		saveOwnerLoginData.putString("MobileNumber", mobileNumber).commit();
		saveOwnerLoginData.putString("LoginStatus", "true").commit();
		
	} catch (Exception e) {
	}
}
}
