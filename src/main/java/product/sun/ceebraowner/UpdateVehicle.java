/*
 * Fetches the owner's vehicle list from a web service and copies it into parallel static arrays in
 * Constants, one slot per vehicle. updatevehicle sends the URL built at construction through
 * Asyntask.InBackground and hands the text to processResponse. processResponse reads the "Table"
 * array and takes both counts from its first row. It resets every array through
 * DefineTrackingVehicleParameters, copies each row's fields into slot i, then splits each trip
 * string on '-' into the logistics arrays. All results live in Constants, and nothing is returned.
 */
package product.sun.ceebraowner;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import product.sun.utilities.Constants;
import product.sun.utilities.FrameProtocolType;

public class UpdateVehicle {
	
	/**
	 * Built once per instance from Constants.MobileNumber as it stands then; a later change to
	 * that number needs a new UpdateVehicle.
	 */
	String weburl = Constants.UpdateVehicleUrl
			+ FrameProtocolType.OwnerLogin("StoredData",Constants.MobileNumber);
	Asyntask asyntask = new Asyntask();

	public UpdateVehicle() {

	}

	public String updatevehicle() {
		// The result goes straight to processResponse, so this call must yield a non-null string.
		String serviceData = asyntask.InBackground(weburl);
		processResponse(serviceData);
		// The result is "true" whatever happened; parse errors are only logged.
		return "true";
	}

	public void processResponse(String Vehiclesdata) {
		// Vehiclesdata must not be null. Responses of five characters or fewer count as empty and
		// leave every array untouched.
		if (Vehiclesdata.length() > 5) {
			// This first reset uses the previous paid count, so if the JSON below fails to parse,
			// the arrays hold defaults rather than the last response.
			DefineTrackingVehicleParameters();
			try {
				JSONObject jsonobject = new JSONObject(Vehiclesdata);
				JSONArray jsonarraydata = jsonobject.getJSONArray("Table");
				// An empty "Table" makes this throw; the outer catch logs it, and the arrays keep
				// their defaults.
				JSONObject c = jsonarraydata.getJSONObject(0);
				// Both counts come from the first row only. The arrays are sized again by the new
				// paid count.
				Constants.Paidvehiclescount = Integer.parseInt(c.getString("Vehiclecount"));
				DefineTrackingVehicleParameters();
				Constants.Trackingvehiclescount = Integer.parseInt( c.getString("TrackingVehiclesCount"));
				// Parsing the service data based on ids.
				if (Constants.Trackingvehiclescount != 0) {
					// Row i fills slot i. A row beyond the paid count, or a missing or mistyped
					// key, throws into the inner catch. That row then keeps the fields set before
					// the failure plus defaults, and the loop moves on.
					for (int i = 0; i < jsonarraydata.length(); i++) {
						try {
							JSONObject vehicledata = jsonarraydata
									.getJSONObject(i);
							Constants.DriverImageUrl[i] = vehicledata
									.getString("DriverImageUrl");
							Constants.VehicleNumber[i] = vehicledata
									.getString("vehicleno");
							Constants.VehicleStatus[i] = vehicledata
									.getString("StatusCode");
							Constants.VehicleSpeed[i] = vehicledata
									.getString("Speed");
							Constants.VehicleTrackTime[i] = vehicledata
									.getString("tracktime");
							Constants.VehicleDocuments[i] = vehicledata
									.getString("DocumentDetails");
							Constants.VehicleDistanceTrav[i] = vehicledata
									.getString("gpsodometer");
							Constants.VehicleIMEINumbers[i] = vehicledata
									.getString("Unitno");
							Constants.VehicleLastLocated[i] = vehicledata
									.getString("Location");
							Constants.VehicleLicenseStatus[i] = vehicledata
									.getString("DaysCount");
							Constants.Vehiclemodel[i] = vehicledata
									.getString("Modelname");
							Constants.VehicleModelId[i] = vehicledata
									.getInt("VehicleModelId");
							Constants.Tripdetails[i] = vehicledata
									.getString("JobsData");
							Constants.Tripprogress[i] = vehicledata
									.getInt("Tripprogress");
							Constants.VehicleLat[i] = vehicledata
									.getString("Lat");
							Constants.VehicleLon[i] = vehicledata
									.getString("Lon");
							Constants.Drivername[i] = vehicledata
									.getString("DrivingEmployeeName");
							Constants.DriverMobile[i] = vehicledata
									.getString("DriverPhoneNo");
							Constants.TripStatus[i] = vehicledata
									.getString("TripStatus");
							Constants.VehicleTripStatus[i] = vehicledata
									.getString("VehicleTripStatus");
							// Counts '~'-separated parts: "a~b~c" gives 3, and "a~" gives 1
							// because split drops the trailing empty part. A single document with
							// no '~' gives 0.
							if (vehicledata.getString("DocumentDetails")
									.contains("~"))
								Constants.DocumentsCount[i] = vehicledata.getString("DocumentDetails")
										.split("~").length;
							
							else
								Constants.DocumentsCount[i] = 0;
						} catch (Exception e) {
							Log.d("Exception in Service ---" + i
									+ ">>>>>>>>>>>>>>>>>>>>>>", e.toString());
							e.toString();
						}
					}
					// A trip string starting with "0", as the default does, means no trip. Any
					// other needs five '-' fields: "X-100-12-30-Y" sets name X, amount 100,
					// distance 12, time 30 and drop address Y. Text after the fifth '-' is
					// dropped. Fewer fields throw into the outer catch, which skips the remaining
					// slots.
					for (int j = 0; j < Constants.Tripdetails.length; j++) {
						if (!Constants.Tripdetails[j].split("-")[0]
								.equals("0")) { 
							Constants.LogisticsName[j] = Constants.Tripdetails[j].split("-")[0];
							Constants.LogisticsAmt[j] = Constants.Tripdetails[j].split("-")[1];
							Constants.EstimatedDistance[j] = Constants.Tripdetails[j].split("-")[2];
							Constants.EstimatedTime[j] = Constants.Tripdetails[j].split("-")[3];
							Constants.DropAddress[j] = Constants.Tripdetails[j].split("-")[4];
						}
					}
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				Log.d("Exception in Service", e.toString());
			}
		}
	}
	/**
	 * Gives every shared array the length Constants.Paidvehiclescount and fills it with
	 * placeholders. A negative count throws at the first allocation, and the empty catch then
	 * leaves all arrays as they were.
	 */
	public void DefineTrackingVehicleParameters() {
		try {
			Constants.VehicleNumber = new String[Constants.Paidvehiclescount];
			Constants.VehicleStatus = new String[Constants.Paidvehiclescount];
			Constants.VehicleSpeed = new String[Constants.Paidvehiclescount];
			Constants.VehicleTrackTime = new String[Constants.Paidvehiclescount];
			Constants.VehicleDocuments = new String[Constants.Paidvehiclescount];
			Constants.VehicleDocumentsTrip = new String[Constants.Paidvehiclescount];
			Constants.VehicleDocumentsFree = new String[Constants.Paidvehiclescount];
			Constants.VehicleLicenseStatus = new String[Constants.Paidvehiclescount];
			Constants.DocumentsCount = new int[Constants.Paidvehiclescount];
			Constants.VehicleDistanceTrav = new String[Constants.Paidvehiclescount];
			Constants.VehicleIMEINumbers = new String[Constants.Paidvehiclescount];
			Constants.VehicleLastLocated = new String[Constants.Paidvehiclescount];
			Constants.Vehiclemodel = new String[Constants.Paidvehiclescount];
			Constants.VehicleModelId = new int[Constants.Paidvehiclescount];
			Constants.VehicleLat = new String[Constants.Paidvehiclescount];
			Constants.VehicleLon = new String[Constants.Paidvehiclescount];
			Constants.Drivername = new String[Constants.Paidvehiclescount];
			Constants.DriverMobile = new String[Constants.Paidvehiclescount];
			Constants.LogisticsName = new String[Constants.Paidvehiclescount];
			Constants.LogisticsAmt = new String[Constants.Paidvehiclescount];
			// processResponse never writes LogisticsKm, LogisticsTime, VehicleDocumentsTrip or
			// VehicleDocumentsFree, so after it runs they hold these placeholders.
			Constants.LogisticsKm = new String[Constants.Paidvehiclescount];
			Constants.LogisticsTime = new String[Constants.Paidvehiclescount];
			Constants.EstimatedDistance = new String[Constants.Paidvehiclescount];
			Constants.EstimatedTime = new String[Constants.Paidvehiclescount];
			Constants.DropAddress = new String[Constants.Paidvehiclescount];
			Constants.TripStatus = new String[Constants.Paidvehiclescount];
			Constants.Tripdetails = new String[Constants.Paidvehiclescount];
			Constants.VehicleTripStatus = new String[Constants.Paidvehiclescount];
			Constants.Tripprogress = new int[Constants.Paidvehiclescount];
			Constants.DriverImageUrl = new String[Constants.Paidvehiclescount];
			Arrays.fill(Constants.DriverImageUrl, "0");
			Arrays.fill(Constants.VehicleDocumentsTrip,"0");
			Arrays.fill(Constants.VehicleDocumentsFree,"0");
			Arrays.fill(Constants.VehicleNumber, "AddVehicle");
			Arrays.fill(Constants.VehicleStatus, "NA");
			Arrays.fill(Constants.VehicleSpeed, "0");
			Arrays.fill(Constants.VehicleTrackTime, "NA");
			Arrays.fill(Constants.VehicleDocuments, "0");
			Arrays.fill(Constants.VehicleDistanceTrav, "0");
			Arrays.fill(Constants.VehicleIMEINumbers,
					"000000000000000");
			Arrays.fill(Constants.VehicleLastLocated, "NotAvailable");
			Arrays.fill(Constants.VehicleModelId, 0);
			Arrays.fill(Constants.Vehiclemodel, "0");
			Arrays.fill(Constants.VehicleLat, "0.0");
			Arrays.fill(Constants.VehicleLon, "0.0");
			Arrays.fill(Constants.VehicleLicenseStatus, "NA");
			Arrays.fill(Constants.Drivername, "DriverName");
			Arrays.fill(Constants.DriverMobile, "9999999999");
			Arrays.fill(Constants.LogisticsName, "NA");
			Arrays.fill(Constants.LogisticsAmt, "NA");
			Arrays.fill(Constants.LogisticsKm, "NA");
			Arrays.fill(Constants.LogisticsTime, "NA");
			Arrays.fill(Constants.EstimatedDistance, "NA");
			Arrays.fill(Constants.EstimatedTime, "NA");
			Arrays.fill(Constants.DropAddress,
					"Trip Not Assigned!Trip Not Assigned");
			Arrays.fill(Constants.TripStatus, "0");
			Arrays.fill(Constants.Tripdetails, "0");
			Arrays.fill(Constants.Tripprogress, 0);
			Arrays.fill(Constants.VehicleTripStatus, "NA");
		} catch (Exception e) {
		}
	}
}
