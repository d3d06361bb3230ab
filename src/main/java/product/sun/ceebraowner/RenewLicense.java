/*
 * Lets the user pick paid vehicles for licence renewal, preselecting any whose number contains the
 * "VehicleNo" passed in, and shows a running count and a total of Rs.100 per vehicle. The checkbox
 * list is built from shared Constants arrays and backed by MyCustomAdapter, whose click handler
 * updates each model's selected flag and the shared count. The Renew button joins the selected
 * numbers with '~' and starts RenewVehicle, which sends a renewal packet through Asyntask off the
 * UI thread. The reply is passed first to UpdateVehicle and then to processResponse, which on
 * success returns to ScreenVehicleList.
 */
package product.sun.ceebraowner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import product.sun.utilities.Constants;
import product.sun.utilities.RenewVehiclesModel;

public class RenewLicense extends Activity {
	MyCustomAdapter dataAdapter = null;
	Button Btn_renew;
	TextView vehiclecount;
	TextView vehicleamt;
	/**
	 * Number of checked rows, starting at 1 for the preselected vehicle; each checkbox click moves
	 * it up or down by one.
	 */
	int count = 1;
	/**
	 * Selected numbers each followed by '~', rebuilt on every Renew tap and read by RenewVehicle
	 * in the background.
	 */
	String selectedvehicleno = "";
	private Asyntask asyntask;
	String Vehicleno;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_renewlicense);
		vehiclecount = (TextView) findViewById(R.id.sel_vehiclecount);
		vehicleamt = (TextView) findViewById(R.id.sel_vehicleamt);
		Btn_renew = (Button) findViewById(R.id.Btn_Renew);
		asyntask = new Asyntask();
		vehiclecount.setText(getResources().getString(
				R.string.renew_vehicleselected)
				+ " : " + count);

		// Vehicleno comes from the intent on first launch and from the saved state after
		// recreation, matching onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				Vehicleno = null;
			} else {
				Vehicleno = extras.getString("VehicleNo");

			}
		} else {
			Vehicleno = (String) savedInstanceState.getSerializable("VehicleNo");

		}

		// displays a listview with checkboxes
		displayListView();

		Btn_renew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Btn_renew.isEnabled()) {
					try {
						// Cleared first so repeated taps don't append the same numbers twice.
						selectedvehicleno = "";
						ArrayList<RenewVehiclesModel> vehicleList = dataAdapter.vehicleList;
						for (int i = 0; i < vehicleList.size(); i++) {
							RenewVehiclesModel vehicle = vehicleList
									.get(i);
							if (vehicle.isSelected()) {
								// Vehicles "A1" and "B2" give "A1~B2~", trailing '~' included.
								selectedvehicleno = selectedvehicleno.concat(vehicle
										.getVehicleno() + '~');
							}

						}
						// A new task is made per tap because an AsyncTask instance can only be
						// executed once.
						RenewVehicle RenewVeh = new RenewVehicle();
						RenewVeh.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("VehicleNo", Vehicleno);
	}

	@Override
	public void onBackPressed() {
		Intent i;
		i = new Intent(this, ScreenVehicleList.class);
		startActivity(i);
		finish();
	}

	public void processResponse(String result) {
		try {

			// Expects {"Table":[{"Response":...}]}; any parse error is ignored and the screen
			// stays as it is.
			JSONObject jsonobj = new JSONObject(result);
			JSONArray array = jsonobj.getJSONArray("Table");
			JSONObject obj = array.getJSONObject(0);
			String Response = obj.getString("Response");
			// Only a Response containing "Success" toasts and returns to the vehicle list; other
			// replies change nothing.
			if (Response.contains("Success")) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.renew_licenserenewed),
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent(this, ScreenVehicleList.class);
				startActivity(i);
				finish();
			}
		} catch (Exception e) {

		}

	}

	private void displayListView() {

		Boolean status = false;
		ArrayList<RenewVehiclesModel> vehicleList = new ArrayList<RenewVehiclesModel>();
		try
		{
			// Only the first Paidvehiclescount entries are read, skipping the "AddVehicle" and "No
			// Vehicle" placeholder rows.
			for (int i = 0; i < Constants.Paidvehiclescount; i++) {
				if (!Constants.VehicleNumber[i].contains("AddVehicle")
						&& !Constants.VehicleNumber[i].contains("No Vehicle")) {
					// Substring match, so every vehicle whose number contains Vehicleno starts
					// checked.
					if (Constants.VehicleNumber[i].contains(Vehicleno)) {
						status = true;

					} else {
						status = false;
					}
					RenewVehiclesModel vehicle = new RenewVehiclesModel(
							Constants.VehicleNumber[i], Constants.VehicleLicenseStatus[i].split("\\|")[1],
							status);
					vehicleList.add(vehicle);
				}
			}
			// create an ArrayAdapter from the vehicle list
			dataAdapter = new MyCustomAdapter(this,
					R.layout.checkbox_listview, vehicleList);
			ListView listView = (ListView) findViewById(R.id.vehiclelistView);
			// Assign adapter to ListView
			listView.setAdapter(dataAdapter);

		} catch (Exception e) {

		}

	}

	private class MyCustomAdapter extends ArrayAdapter<RenewVehiclesModel> {

		/**
		 * The adapter's own copy, read by getView and by the Renew button; models changed through
		 * checkbox tags update this copy.
		 */
		private ArrayList<RenewVehiclesModel> vehicleList = new ArrayList<RenewVehiclesModel>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<RenewVehiclesModel> vehicleList) {
			super(context, textViewResourceId, vehicleList);
			this.vehicleList.addAll(vehicleList);
		}

		private class ViewHolder {
			CheckBox vehicleno;
			TextView message;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			if (convertView == null) {
				// Rows are recycled: a new row is inflated and given a ViewHolder only when none
				// is passed in.
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.checkbox_listview, null);

				holder = new ViewHolder();
				holder.vehicleno = (CheckBox) convertView
						.findViewById(R.id.checkBoxname);
				holder.message = (TextView) convertView
						.findViewById(R.id.vehiclemessage);
				convertView.setTag(holder);

				holder.vehicleno.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						RenewVehiclesModel vehicle = (RenewVehiclesModel) cb
								.getTag();
						vehicle.setSelected(cb.isChecked());

						// The total is count × 100, so three checked vehicles show "Rs.300".
						if (cb.isChecked()) {
							count++;

							vehiclecount.setText(getResources().getString(
									R.string.renew_vehicleselected)
									+ " : " + count);
							vehicleamt.setText("Total Amount to be Paid : Rs."
									+ count * 100);

						} else {
							count--;
							vehiclecount.setText(getResources().getString(
									R.string.renew_vehicleselected)
									+ " : " + count);

							vehicleamt.setText("Total Amount to be Paid : Rs."
									+ count * 100);
						}
						// With nothing checked the count and total are hidden and Renew is
						// disabled.
						if (count == 0) {
							vehiclecount.setVisibility(View.INVISIBLE);
							vehicleamt.setVisibility(View.GONE);
							Btn_renew.setEnabled(false);
						} else {
							vehiclecount.setVisibility(View.VISIBLE);
							vehicleamt.setVisibility(View.VISIBLE);
							Btn_renew.setEnabled(true);
						}
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RenewVehiclesModel vehicle = vehicleList.get(position);
			holder.message.setText(" (" + vehicle.getVehicleMessage() + ")");
			holder.vehicleno.setText(vehicle.getVehicleno());
			holder.vehicleno.setChecked(vehicle.isSelected());
			// The tag is reset on every bind so a recycled checkbox updates the model now shown in
			// its row.
			holder.vehicleno.setTag(vehicle);

			return convertView;

		}

	}

	private class RenewVehicle extends AsyncTask<Void, Void, String> {
		private ProgressDialog prcdialog;

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			prcdialog = new ProgressDialog(RenewLicense.this);
			prcdialog.setMessage("Please Wait..");
			prcdialog.show();
			prcdialog.setCancelable(false);

		}

		@Override
		protected String doInBackground(Void... params) {

			// With mobile "900", selection "A1~" and IMEI "123", the packet reads
			// "$CEEBRALICENSERENEWAL|900|A1~|1|123|#".
			String packet = "$CEEBRALICENSERENEWAL|" + Constants.MobileNumber
					+ "|" + selectedvehicleno + "|1|"
					+ Constants.MobileImeiNumber + "|#";

			String weburl = Constants.LicenseRenewalUrl + packet;
			return asyntask.InBackground(weburl);
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Asyntask returns an empty string on any failure, so a reply of length 0 or 1 is
			// reported as a timeout.
			if (result.length() > 1) {
				UpdateVehicle ps = new UpdateVehicle();
				ps.processResponse(result);
				processResponse(result);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.alert_timeout),
						Toast.LENGTH_LONG).show();
			}
			prcdialog.dismiss();
		}

	}
}
