/*
 * Shows and edits the owner's profile (name, address, city and an optional email) and a
 * display-language choice. onCreate sets keyboard hiding on every non-EditText view under
 * rl_profile, then LoadProfile sends a "get" packet through Profiledata; SaveProfile sends a
 * "save" packet through the same task. The shared fields mode and profilepacket tell the task what
 * to send, and tell processResponse whether to only fill the form or also store the chosen
 * language, apply config and return to ScreenVehicleList. Choosing a language only updates config
 * and langcode, which take effect after a successful save.
 */
package product.sun.ceebraowner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import product.sun.utilities.Constants;

public class ScreenOwnerProfile extends Activity {
	// UI Declaration
	EditText txtname, txtcity, txtaddress, txtemailid;
	TextView saveProfile;
	SharedPreferences profileDetails;

	// Declaring Global Variables
	private Asyntask asyntask;
	/**
	 * Static, so it holds the last parsed "Table" array beyond this instance.
	 */
	public static JSONArray jsonarraydata;
	/**
	 * mode is "get" or "save" and is read again in processResponse; profilepacket is appended to
	 * Constants.UserProfileUrl in doInBackground.
	 */
	String mode="get",weburl="",profilepacket="";
	Profiledata profiledata;

	// UI designing
	ImageView IMG_Back;
	String EMAIL_PATTERN = "^[A-Za-z0-9,!#\\$%&'\\*\\+/=\\?\\^_`\\{\\|}~-]+"
			+ "(\\.[A-Za-z0-9,!#\\$%&'\\*\\+/=\\?\\^_`\\{\\|}~-]+)*" + "@"
			+ "[A-Za-z0-9-]+" + "(\\.[A-Za-z0-9-]+)*" + "\\." + "([A-Za-z]{2,})$";

	/**
	 * Spinner items; their positions are the cases handled in the selection listener.
	 */
	private String[] languages = { "English", "Tamil","Hindi" };
	private String langcode = "en";
	Locale locale;

	/**
	 * Filled by the language listener and applied in processResponse only after a save.
	 */
	Configuration config = new Configuration();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activitiy_screen_ownerprofile);
		View linearLayout = findViewById(R.id.rl_profile);
		setupUI(linearLayout);
		initialize();
		LoadProfile();
		setspinner();
		setOnclickListeners();
	}

	private void setspinner() 
	{

		Locale current = getResources().getConfiguration().locale;
		String s = current.toString();

		String lang = "English";

		// Matches the whole locale string, so a value such as "en_US" does not hit the "en" case
		// and falls to the English default.
		switch (s) {
		case "en": {
			lang = "English";
		}
			break;
		case "tn": {
			lang = "Tamil";
		}
			break;
		case "hi": {
			lang = "Hindi";
		}
			break;
		case "kn": {
			lang = "Kannada";
		}
			break;
		default:
			lang = "English";
			break;

		}

		final Spinner spinner = (Spinner) findViewById(R.id.ddl_language);
		
		spinner.setPrompt(getResources().getString(R.string.Profile_spinner_header));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, languages);
		// Drop down layout style - list view with radio button
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(adapter);
		if (!lang.equals(null)) {
			// Preselects the entry for the current locale by its index in languages.
			int spinnerPosition = adapter.getPosition(lang);
			spinner.setSelection(spinnerPosition);
		}

		// select listener for spinner
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Each position sets both the locale in config and the code that saveLocale stores
				// later.
				switch (position) {
				case 0: {
					config.locale = Locale.ENGLISH;
					langcode = Locale.ENGLISH.toString();
				}
					break;
				case 1: {
					locale = new Locale("tn");
					config.locale = locale;
					langcode = "tn";
				}
					break;
				case 2: {
					locale = new Locale("hi");
					config.locale = locale;
					langcode = "hi";
				}
					break;
				case 3: {
					locale = new Locale("kn");
					config.locale = locale;
					langcode = "kn";
				}
					break;
				default:
					config.locale = Locale.ENGLISH;
					break;

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
	}

	/**
	 * Stores the code under "Language" in the private "CommonPrefs" file; commit writes it at
	 * once.
	 */
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	/**
	 * Walks the view tree recursively; each listener returns false, so the touch still reaches the
	 * view's normal handling after the keyboard is hidden.
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(ScreenOwnerProfile.this);
					return false;
				}

			});
		}

		// If a layout container, iterate over children and seed recursion.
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
		View focused = activity.getCurrentFocus();
		// With no focused view there is no window token, so there is nothing to hide.
		if (focused == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(focused
				.getWindowToken(), 0);
	}

	private void setOnclickListeners() {
		saveProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveProfile();
			}
		});

		IMG_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

	}

	private void SaveProfile() {
		mode="save";
		profilepacket="";
		String address =txtaddress.getText().toString();
			if (address.length()>0 && txtname.getText().toString().length() > 0 && txtcity.getText().toString().length() > 0)
			{
			profilepacket = "$CEEBRAProfile|"+ mode + "|" + txtname.getText().toString()+ "|" +address+ "|"+ txtcity.getText().toString()+ "|";

			if (txtemailid.getText().toString().length() > 0) 
			{
				// checking email id
				if (txtemailid.getText().toString().matches(EMAIL_PATTERN)) 
				{
					profilepacket = profilepacket+ txtemailid.getText().toString() + '|';
				} 
				else 
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.Profile_alert_email), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			profilepacket = profilepacket + Constants.MobileNumber;
			profiledata = new Profiledata();
			profiledata.execute();
		} 
		else 
		{
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.Profile_alert_emptyfield), Toast.LENGTH_SHORT).show();
		}
	}

	private void LoadProfile() {
		mode="get";
		// For a load the packet is "$CEEBRAProfile|get|" followed by Constants.MobileNumber.
		profilepacket = "$CEEBRAProfile|"+ mode + "|"+ Constants.MobileNumber;
		profiledata = new Profiledata();
		profiledata.execute();
	}

	private void initialize() {
		// Created before LoadProfile runs in onCreate, since doInBackground uses it; the views
		// found here must exist before setOnclickListeners.
		asyntask = new Asyntask();
		txtname = (EditText) findViewById(R.id.EDT_Name);
		txtcity = (EditText) findViewById(R.id.EDT_City);
		txtaddress = (EditText) findViewById(R.id.EDT_Address);
		txtemailid = (EditText) findViewById(R.id.EDT_Email);
		saveProfile = (TextView) findViewById(R.id.txt_owner_savedetails);

		IMG_Back = (ImageView) findViewById(R.id.img_back);

		
		
	}

	/** Class for asynchronous task */
	private class Profiledata extends AsyncTask<Void, Void, String> {
		private ProgressDialog prcdialog;

		@Override
		protected void onPreExecute() 
		{
			prcdialog = new ProgressDialog(ScreenOwnerProfile.this);
			prcdialog.setMessage(getResources().getString(R.string.alert_progress));
			prcdialog.show();
			prcdialog.setCancelable(false);
		}
		@Override
		protected String doInBackground(Void... params) 
		{
			String RetDetails = "";
			weburl = Constants.UserProfileUrl+ profilepacket;
			// Up to two attempts: a reply longer than 3 characters is taken at once, otherwise the
			// thread waits one second and tries again. If both replies are short, the second one
			// is returned.
			for(int i=0;i<2;i++)
			{
				RetDetails = asyntask.InBackground(weburl);
				if(RetDetails.length()>3)
					break;
				else
				{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				}
			}
			
			return RetDetails;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prcdialog.dismiss();
			// A reply of one character or less means a timeout message; longer replies are parsed.
			if(result.length()>1)
			{
			processResponse(result);
			}
			else
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.alert_timeout),Toast.LENGTH_LONG).show();
			
			
			// Runs after every reply, whether or not the profile was loaded or saved.
			UpdateVehicle update=new UpdateVehicle();
			update.updatevehicle();
			
		}
	}

	/**
	 * Does not call super; opens the vehicle list explicitly and finishes this screen.
	 */
	public void onBackPressed() {
		startActivity(new Intent(ScreenOwnerProfile.this,
				ScreenVehicleList.class));
		finish();
	}

	public void processResponse(String result) {
		try {
			JSONObject jsonobj = new JSONObject(result);
			jsonarraydata = jsonobj.getJSONArray("Table");
			JSONObject c = jsonarraydata.getJSONObject(0);

			txtname.setText(c.getString("CustomerName"));
			txtcity.setText(c.getString("City"));
			// The email field is set only when the stored value is longer than 2 characters;
			// shorter values leave it as it is.
			if(c.getString("Email").length()>2)
				txtemailid.setText(c.getString("Email"));
			txtaddress.setText(c.getString("Address"));
			// Only after a save: the form is refilled from the reply, then the language is stored,
			// the chosen config is applied, the owner name is cached, and the screen returns to
			// the list.
			if (mode.contains("save")) {
				saveLocale(langcode);
				getResources().updateConfiguration(config, null);
				Constants.OwnerName = c.getString("CustomerName");
				startActivity(new Intent(ScreenOwnerProfile.this,ScreenVehicleList.class));
				finish();
			}
		}

		catch (Exception e) {
			e.toString();
		}

	}
}
