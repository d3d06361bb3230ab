/*
 * Holds one vehicle row for a renewal list: a vehicle number, a message and a selected flag. The
 * constructor sets all three, and getters and setters read or replace them.
 */
package product.sun.utilities;

public class RenewVehiclesModel {
	/**
	 * These fields are package-private, so other classes in this package can change them without
	 * the setters.
	 */
	String vehicleno=null; 
	String vehiclemessage=null;
	boolean selected=false;

	public RenewVehiclesModel(String vehicleno, String vehiclemessage1,
			boolean selected) {
		this.vehicleno = vehicleno;
		this.vehiclemessage = vehiclemessage1;
		this.selected = selected;
	}

	public String getVehicleno() {
		return vehicleno;
	}

	public void setVehicleno(String vehicleno) {
		this.vehicleno = vehicleno;
	}

	public String getVehicleMessage() {
		return vehiclemessage;
	}

	public void setVehicleMessage(String VehicleMessage) {
		this.vehiclemessage = VehicleMessage;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
