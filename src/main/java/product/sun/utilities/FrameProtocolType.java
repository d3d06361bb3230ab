/*
 * Builds the text frames for vehicle tracking, vehicle registration, job assignment, login,
 * polling, payment and vehicle removal. Each builder returns Header, a command tag, then fields
 * each followed by Delimiter, then Ender. Each builder first advances the shared static
 * Constants.UniqueID counter, and reads the phone number or IMEI from Constants.
 */
package product.sun.utilities;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FrameProtocolType {
	/**
	 * These markers are public and non-final, so any code can reassign them. A change alters every
	 * frame built afterwards.
	 */
	public static String Header="$";
	public static String Delimiter="|";
	public static String waveDelimiter="~";
	public static String Ender="#";
	public static String Header_TrackVehicle = "CEEBRAVEHICLETRACK"; 
	
	public static String Header_NewVehicle = "CEEBRANEWVEHICLE";
	public static String Header_OwnerLogin = "CEEBRANEWLOGIN";
	public static String Header_OwnerAssignjob = "CEEBRAASSIGNJOB";
	public static String Header_OnwerVehPoll = "CEEBRAVEHPOLL";
	public static String Header_OwnerPayment = "CEEBRAPAYMENT";
	public static String Header_OwnerVehRemove = "CEEBRAREMOVEVEHICLE";


	public static String AddNewVehicle(String vehicleno,String drivernumber,String drivername, String vehicletype){
		

	// The counter stays within 0..99999: from 99999 the increment gives 100000, which the check
	// resets to 0. This frame does not carry the counter.
	Constants.UniqueID++;
	if(Constants.UniqueID>99999)
	Constants.UniqueID=0;
	
	// The frame puts drivername before drivernumber, the reverse of the parameter order.
	return Header+Header_NewVehicle+Delimiter+vehicleno+Delimiter+drivername+Delimiter+drivernumber+Delimiter+vehicletype+Delimiter+Constants.MobileNumber+Delimiter+Ender;
	}

	
	public static String TrackThisVehicle(String vehicleno){
		
	Constants.UniqueID++;
		if(Constants.UniqueID>99999)
		Constants.UniqueID=0;
	
		// With UniqueID at 41 and vehicleno AB12, this gives "$CEEBRAVEHICLETRACK|42|AB12|"
		// followed by mobile number, "|", IMEI and "|#".
		return Header+Header_TrackVehicle+Delimiter+Constants.UniqueID+Delimiter+vehicleno+Delimiter+Constants.MobileNumber+Delimiter+Constants.MobileImeiNumber+Delimiter+Ender;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String AssignJob(String Mobilenumber, String clientName, String Vehiclemodel,String vehicleno,String clientVehRupeePhr,String dropLatLon){
		
		Constants.UniqueID++;
		if(Constants.UniqueID>99999)
		Constants.UniqueID=0;
		
		
		 // The trip time is the device's current local time at second precision. The formatter is
		 // created fresh on each call.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
		String TripTime = sdf.format( new Date());
		// The Mobilenumber argument goes near the end, after dropLatLon, not first.
		return Header+Header_OwnerAssignjob+Delimiter+clientName+Delimiter+Vehiclemodel+Delimiter+vehicleno+Delimiter+clientVehRupeePhr+Delimiter+TripTime+Delimiter+dropLatLon+Delimiter+Mobilenumber+Delimiter+Constants.MobileImeiNumber+Delimiter+Ender;
		
		
	}


	public static String OwnerLogin(String mode, String Mobilenumber) {
		
		Constants.UniqueID++;
		if(Constants.UniqueID>99999)
		Constants.UniqueID=0;
		
		// Mode follows the number, and the counter is not sent.
		return Header+Header_OwnerLogin+Delimiter+Mobilenumber+Delimiter+mode+Delimiter+Constants.MobileImeiNumber+Delimiter+Ender;
		
	}


	public static String GetPollingData(String Mobilenumber) {
		Constants.UniqueID++;
		if(Constants.UniqueID>99999)
		Constants.UniqueID=0;
		
// The polling frame carries the freshly advanced counter right after the tag.
return Header+Header_OnwerVehPoll+Delimiter+Constants.UniqueID+Delimiter+Mobilenumber+Delimiter+Constants.MobileImeiNumber+Delimiter+Ender;
	}
	
	public static String OwnerPayment(String MobileNumber,String NumberofVehicle, String AmountPaid,String TransactionReferenceNo ,String TransactionStatus){
		
		Constants.UniqueID++;
		if(Constants.UniqueID>99999)
		Constants.UniqueID=0;
		
return Header+Header_OwnerPayment+Delimiter+Constants.UniqueID+Delimiter+MobileNumber+Delimiter+NumberofVehicle+Delimiter+AmountPaid+Delimiter+TransactionReferenceNo+Delimiter+TransactionStatus+Delimiter+Constants.MobileImeiNumber+Delimiter+Ender;

	}

	public static String RemovedVehicle(String removedVehno){
		
		Constants.UniqueID++;
		if(Constants.UniqueID>99999)
		Constants.UniqueID=0;
		
		// Only the vehicle number, the stored mobile number and the IMEI are sent; the counter is
		// not.
		return Header+Header_OwnerVehRemove+Delimiter+removedVehno+Delimiter+Constants.MobileNumber+Delimiter+Constants.MobileImeiNumber+Delimiter+Ender;
		
	}
	

}
