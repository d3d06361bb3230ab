/*
 * Holds one vehicle's row data: number, status, track time, last location, document count,
 * distance, model, trip status and license status, plus a visibility flag. The full constructor
 * fills every field from its arguments, while the one-argument form sets only the number. Callers
 * then read and change each value through paired getters and setters.
 */
package product.sun.ceebraowner;

public class VehicleListModel 
{
	private String VehicleNumber;
	private int VehicleDocsAvailable;
	private String VehicleDistanceTravelled;
	private String VehicleStatus;
	private String VehicleTrackTime;
	private String VehicleModel;
	private String VehicleLastLocated;
	private String TripStatus;
	private String VehicleLicenseStatus;
	/**
	 * The only field no constructor takes from an argument; the full constructor sets it to false
	 * and only setVisible changes it.
	 */
	private boolean isVisible;
/**
 * The argument order differs from the field order: number, status, track time, last location,
 * documents, distance, model, trip status, license status.
 */
public VehicleListModel(String vehicleno,String vehicleStatus,String vehicletracktime ,String VehicleLastLocation,int VehicleDocuments,String VehicleDistance,String vechicleModel,String tripstatus,String VehicleLicenseStatus)
	{
		VehicleNumber=vehicleno;
		VehicleStatus=vehicleStatus;
		VehicleLastLocated=VehicleLastLocation;
		VehicleDocsAvailable=VehicleDocuments;
		VehicleDistanceTravelled=VehicleDistance;
		VehicleModel=vechicleModel;
		VehicleTrackTime=vehicletracktime;
		TripStatus=tripstatus;
		this.VehicleLicenseStatus=VehicleLicenseStatus;
		isVisible=false;
	}
	/**
	 * All other strings stay null, the document count stays 0 and isVisible stays false.
	 */
	public VehicleListModel(String vehicleNumber2) 
	{
		VehicleNumber=vehicleNumber2;
	}
	public String getVehicleLicenseStatus() {
		return VehicleLicenseStatus;
	}
	public void setVehicleLicenseStatus(String vehicleLicenseStatus) {
		VehicleLicenseStatus = vehicleLicenseStatus;
	}
	public String getTripstatus() {
		return TripStatus;
	}
	public void setTripstatus(String tripstatus) {
		TripStatus = tripstatus;
	}
	public String getVehicleTracktime() {
		return VehicleTrackTime;
	}
	public void setVehicleTracktime(String vehicletracktime) {
		VehicleTrackTime = vehicletracktime;
	}
	public String getVehicleno() {
		return VehicleNumber;
	}
	public void setVehicleno(String vehiclenuber) {
		VehicleNumber = vehiclenuber;
	}
	public String getVehicleStatus() {
		return VehicleStatus;
	}
	public void setVehicleStatus(String vehicleStatus) {
		VehicleStatus = vehicleStatus;
	}
	public String getVehicleLastLocated() {
		return VehicleLastLocated;
	}
	public void setVehicleLastLocated(String vehicleLastLoca) {
		VehicleLastLocated = vehicleLastLoca;
	}
	/**
	 * These accessors read and write VehicleDocsAvailable, just as getVehicleno and setVehicleno
	 * read and write VehicleNumber.
	 */
	public int getVehicleDocuments() {
		return VehicleDocsAvailable;
	}
	public void setVehicleDocuments(int vehicleDocs) {
		VehicleDocsAvailable = vehicleDocs;
	}
	public String getVehicleDistacetravelled() {
		return VehicleDistanceTravelled;
	}
	public void setVehicleDistacetravelled(String distanceTravelled) {
		VehicleDistanceTravelled = distanceTravelled;
	}
	public String getVehicleModel() {
		return VehicleModel;
	}
	public void setVehicleModel(String list_vehicleModel) {
		VehicleModel = list_vehicleModel;
	}
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	

	
}
