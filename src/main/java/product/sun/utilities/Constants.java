/*
 * Holds the app's shared state as static fields: fixed settings, web service URLs,
 * shared-preference file names and request codes, together with many mutable values that screens
 * fill in and read. These include the arrays of vehicle, trip and document details, the booking
 * points and the license counts. Any class can read or overwrite these fields, so values move
 * between screens through them rather than through intents. For example, UserRegistration reads
 * MobileNumber, maxVehicleCount and RegisterUser and writes Paidvehiclescount. They live only as
 * long as the process.
 */
package product.sun.utilities;

import android.content.Context;
import android.os.Environment;

import com.google.android.gms.maps.model.CameraPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import product.sun.ceebraowner.R;

public class Constants {
	public static final String CONTROLLER_MEDIA_FOLDER = "media";
	/**
	 * Nothing here assigns it, so it stays null until other code sets it.
	 */
	static public Context AppContext;
	public static String Vehicledata="";
	
	/**
	 * Computed once when the class loads: the external storage directory, a separator, then
	 * "media".
	 */
	public static final String FILE_MEDIA_STORAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + CONTROLLER_MEDIA_FOLDER;

	public static String versioname = "2.0.4";
	public static int versionCode = 6;
	public static int pollingInterval=30;// Vehicle coordinates get polling interval
	/**
	 * UserRegistration uses this as the upper bound for an entered license count and appends it to
	 * the maximum-count message.
	 */
	public static int maxVehicleCount=25;// Max Vehicle Count.
	public static int licenseValidity=5;//Year
	
	//App version in API level
	public static int AppversionCode = 6;
	public static String Appversioname = "2.0.4";

	public static final String[] requiredPermissions = new String[] {
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.RECEIVE_SMS,
			android.Manifest.permission.READ_SMS,
			android.Manifest.permission.SEND_SMS,
			android.Manifest.permission.CALL_PHONE,
			android.Manifest.permission.ACCESS_NETWORK_STATE,
			android.Manifest.permission.INTERNET,
			android.Manifest.permission.ACCESS_WIFI_STATE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.ACCESS_NETWORK_STATE,
			android.Manifest.permission.VIBRATE

	};

	// States for screen manager
	static public int StateManager_Logout = 0;
	
	/**
	 * The three screen states use the distinct codes 0, 1 and 2, so checks compare against these
	 * fields rather than against literals.
	 */
	static public int StateManager_Free = 1;
	static public int StateManager_OnDuty = 2;
	
	// Customer Details
	public static String Customername = "";
	public static String CustomerEmail = "";
	public static String CustomerAddress = "";
	public static String CustomerCity = "";

	public static final int ERRORMSGTIMEOUT = 2000; // 2000Millisecond
	// Web service for Login module
	public static final String Profile_URL="http://203.0.113.10:81/ceebrawebservice/login.asmx/UserProfile?updatevehicle=";
	
	//web service for Payment module
	public static final String Payment_SOAP_ACTION = "http://tempuri.org/CustomerPayment";
	/**
	 * Together with Payment_SOAP_ACTION these line up with AsynTaskEvent's constructor: method
	 * name, namespace, endpoint URL and, as NAMETYPE, the name of the property that carries the
	 * message.
	 */
	public static final String Payment_METHOD_NAME = "CustomerPayment";
	public static final String Payment_NAMESPACE = "http://tempuri.org/";
	public static final String Payment_URL = "http://203.0.113.10:81/Ceebrawebservice/Login.asmx?op=CustomerPayment";
	public static final String Payment_NAMETYPE = "PaymentData";
	
	
	
	
	// Shared preference keys for Screen manager 
	public static final String Pref_Owner_Login_Data = "OwnerLoginData";
	/**
	 * Like Pref_Owner_Login_Data, which UserRegistration fills with MobileNumber and LoginStatus,
	 * these are shared-preference file names passed to getSharedPreferences.
	 */
	public static final String Pref_Owner_Payment_Data = "OwnerPaymentData";
	public static final String Pref_Owner_JobAssign_Data = "OwnerJobAssignData";
	public static final String Pref_Owner_VehicleImage_Data = "OwnerImageData";
	// Request codes
	public static final int REQUEST_CODE_CAMERA = 200;
    /**
     * Request codes must differ from one another, here 168 and 200, so a returning result can be
     * told apart.
     */
    public static final int REQUEST_APP_SETTINGS = 168;
	/**
	 * Null until a camera position is stored.
	 */
	public static CameraPosition lastpostion = null;
	/**
	 * None of these arrays is allocated here; each is null until assigned, so readers must check
	 * before indexing.
	 */
	public static String[] VehicleIMEINumbers; // from the web service.
	public static String[] VehicleModelName;
	public static int[] VehicleModelId;
	public static final String TAG = "Testing";
	public static String[] VehicleStatus;
	public static String[] VehicleNumber;
	public static String[] TripStatus;	
	public static String[] Vehiclemodel;
	public static String[] Drivername;
	public static String[] DriverMobile;
	public static String[] DriverImageUrl;
	public static String[] EstimatedTime;
	public static String[] EstimatedDistance;
	public static String[] DropAddress;
	
	
	public static String[] LogisticsName;
	public static String[] LogisticsKm;
	public static String[] LogisticsTime;
	public static String[] LogisticsAmt;
	
	public static String[] DocumentName;
	public static String[] DocumentPath;
	public static String[] DocumentURL;
	public static String[] DocumentDetails;
	public static String[] DocumentFare;
	/**
	 * Starts at 0 until a document list is loaded.
	 */
	public static int DocumentCount;
	
	public static int[] Tripprogress;
	public static String[] Tripdetails; // Destination details 
	
	public static int[] DocumentsCount; // Number of documents
	public static String[] VehicleDocuments; // Number of documents
	
	public static String[] VehicleDocumentsTrip; // Number of documents in trip
	public static String[] VehicleDocumentCount; // Number of documents in vehicle

	public static String[] VehicleDocumentsFree; // Number of documents in free
	
	public static String[] VehicleLicenseStatus; // USer License Status
	public static String[] VehicleTrackTime; // Tracked time
	public static String[] VehicleLastLocated; // last located location 
	public static String[] VehicleLat;
	public static String[] VehicleLon;
	public static String[] VehicleTripStatus; // Trip status
	public static String[] VehicleDistanceTrav; // Distance travelled
	public static String[] VehicleSpeed;
	
	/**
	 * Also null until assigned, like the arrays above.
	 */
	public static Set<String> set_DropAdd;
    public static String[] veh_dropAddress;
	static public String weburl;
	
	/**
	 * Eight drawable ids: index 0 is the add-new-vehicle icon and indexes 1 to 7 are truck images,
	 * so any lookup must stay within 0 to 7.
	 */
	public static int[] IMG_VehicleModel=new int[]{R.drawable.ic_addnewvehicle,R.drawable.ic_largetruck,R.drawable.ic_mediumtruck_open,R.drawable.ic_mediumtruck_closed,
		R.drawable.ic_smalltruck_open,R.drawable.ic_smalltruck_closed,R.drawable.ic_minitruck_open,R.drawable.ic_minitruck_closed};
	/**
	 * UserRegistration stores the entered count plus the old count here and reads it back as the
	 * base for an add; on a first registration it resets Trackingvehiclescount to 0.
	 */
	public static int Paidvehiclescount=0;
	public static int Trackingvehiclescount=0;
	/**
	 * A boxed Boolean that starts as true.
	 */
	public static Boolean updateflag=true;
	//Url
		
	public static String LoginUrl="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/UserLogin?data=";
	/**
	 * Each of these URLs ends in "data=", so callers append the request message directly, as
	 * UserRegistration does with RegisterUser.
	 */
	public static String UpdateVehicleUrl="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/VehicleDetails?data=";
	public static String AddVehicleUrl="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/AddVehicle?data=";

	public static String RemoveVehicleUrl="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/RemoveVehicle?data=";
	public static String RegisterUser="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/CeebraUserRegistration?data=";
	public static String AssignJobUrl="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/AssignJob?data=";
	public static String JobDetailsUrl="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/GetJobHistory?data=";
	public static String UserProfileUrl="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/UserProfile?data=";
	public static String LicenseRenewalUrl="http://owner-api.example/nationalpermitv2/NationalPermit.asmx/LicenseRenewal?data=";



	
	// List of all rides
	public static ArrayList<String> AllRides = new ArrayList<String>();
	
	/**
	 * These lists are created once and never replaced here, so their contents build up unless a
	 * caller clears them before refilling.
	 */
	public static ArrayList<String> Upcoming = new ArrayList<>();// String list to hold Upcoming rides
	public static ArrayList<String> Completed = new ArrayList<>();// String list to hold completed rides
	
	public static ArrayList<String> VehicleDocumentsTripImages = new ArrayList<>();// String list to hold trip document images

	/**
	 * Starts at -1, which is outside any list index.
	 */
	public static int JobListPosition = -1;
	
	public static int JobType=1;//Rides list

	/**
	 * Holds the literal "OwnerName" until a real name is stored.
	 */
	public static String OwnerName="OwnerName";
	public static int Imagecount=0;
	
	public static int UniqueID=0;
	
	public static int VehicleListPosition=0;
	
	public static  String FirmwareVersion="";
	public static  String MobileImeiNumber="";
	public static  String VechilePaymentDetails="";
	
	/**
	 * Empty until set; UserRegistration puts it twice into the registration message and saves it
	 * to the login preferences.
	 */
	public static String MobileNumber="";
	public static String VendorType="own";
	public static String VendorName="own";
	public static String OldVehicleNumber="";
	/**
	 * Starts as "Add".
	 */
	public static String Mode="Add";
	
    public static String TransactionRefNo = "";
    public static String TransactionStatus = "";
	public static String NameType = "";

	public static String AvailableVehData = ""; 
	
	// New vehicle booking points 
	public static String VehicleStartingPoint = "Not selected";
	/**
	 * "Not selected" is the starting text for every booking point.
	 */
	public static String VehiclePointTwo = "Not selected";
	public static String VehiclePointThree = "Not selected";
	public static String VehiclePointFour = "Not selected";
	public static String VehiclePointEnd = "Not selected";
	
	public static String Veh_clientName = "";
    public static String Veh_vehicleType = "";
    public static String Veh_vehicleHours = "";
    public static String Veh_vehicleKm = "";
    public static String Veh_vehicleRsperHr = "";
	
	// Distance and ETA between booking points
    public static String DistancebtwTwoPoints = "0 Km";
    /**
     * Starts as "0 Km", the same text as the distance above.
     */
    public static String TwoPointETA = "0 Km";
    
    /**
     * Both arrays have three slots that start as null.
     */
    public static String DropPoints[] = new String[3];
    public static String DropPointAddress[] = new String[3];
    
    // Current vehicle position detail 
	public static String currentVehPosition = "Not available";
    /**
     * Coordinates are kept as text, starting at "0.0", and must be parsed before any numeric use.
     */
    public static String currentVehLat = "0.0";
    public static String currentVehLon = "0.0";
	public static String currentVehStatus = "";
    public static String NumberofVehicle="";
	public static String AmountPaid="";

	public static String currentVehicleType = "No data";
	/**
	 * "No data" is the placeholder until a vehicle type and driver are known.
	 */
	public static String currentDriverName = "No data";
}
