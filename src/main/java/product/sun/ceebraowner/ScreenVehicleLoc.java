/*
 * Shows the vehicle at Constants.VehicleListPosition on a map. onCreate puts its number in the
 * header, copies its latitude, longitude and last-located text into the Constants.currentVeh*
 * fields, and gets the map from the vehloc_map fragment. onResume places a marker at those
 * coordinates, or shows a no-location message when the latitude is "0.0" or "0", and then moves
 * the camera to Constants.lastpostion if it is set. Back, from the image or the system key, opens
 * VehicleDetailsPager and finishes.
 */
package product.sun.ceebraowner;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import product.sun.utilities.Constants;

public class ScreenVehicleLoc extends FragmentActivity
{
	/* Instance of View */
	TextView vehicleno;
	ImageView img_back;
	/** A class-scope reference to the map which is shown to the user. */
	GoogleMap googleMap;
	
	@Override
		public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screen_showvehlocmap);
		vehicleno=(TextView) findViewById(R.id.txt_vehicleno);
		img_back=(ImageView)findViewById(R.id.img_back);
		// The currentVeh* fields are filled here so that onResume and PlaceMarker read one fixed
		// vehicle.
		vehicleno.setText(Constants.VehicleNumber[Constants.VehicleListPosition]);
		Constants.currentVehLat=Constants.VehicleLat[Constants.VehicleListPosition];
		Constants.currentVehLon=Constants.VehicleLon[Constants.VehicleListPosition];
		Constants.currentVehPosition=Constants.VehicleLastLocated[Constants.VehicleListPosition];
	
		try{
		initilizeMap();
		} catch (Exception e) {}
		
		img_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(ScreenVehicleLoc.this, VehicleDetailsPager.class));
				finish();
			}});
		
	}
	
	  /**
	   * Function to load map. If map is not created it will create it for you
	   * */
	    private void initilizeMap() {
	        // The map is fetched from the fragment only once per activity instance.
	        if (googleMap == null) {
	            SupportMapFragment supportMapFrag = 
	                   (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.vehloc_map);
	            googleMap = supportMapFrag.getMap();
	        }
	        
	    }
	    
	    
	    
	    @Override
		public void onResume()
		{
			super.onResume();
			try
			{
				// A latitude of exactly "0.0" or "0" counts as no known position, so no marker is
				// placed.
				if(!Constants.currentVehLat.equals("0.0")&& !Constants.currentVehLat.equals("0"))
				{
					
					LatLng latlng = new LatLng(Double.parseDouble(Constants.currentVehLat),Double.parseDouble(Constants.currentVehLon));
					PlaceMarker(latlng);
			
				}	
				else
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.VehicleDetails_alert_location), Toast.LENGTH_SHORT).show();
				}
				
				// A stored camera position, when present, replaces the zoom-15 view that
				// PlaceMarker has just set.
				if(Constants.lastpostion!=null)
				{
					googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(Constants.lastpostion));
				}
		    	
		  
			}
			catch (Exception e) {}
		}
	
	/** Function for moving marker position */
	private void PlaceMarker(LatLng latlng)
	{
		float Zoom=15;
		try
		{
			
			// Clearing first leaves only one marker, even when onResume runs more than once.
			googleMap.clear();
			MarkerOptions markeroption = new MarkerOptions();
			markeroption.position(latlng);
			markeroption.title(Constants.VehicleStatus[Constants.VehicleListPosition]);
			// Track time and last-located text go on separate lines of the snippet, which the
			// custom info window shows as one multi-line TextView.
			markeroption.snippet(Constants.VehicleTrackTime[Constants.VehicleListPosition]+"\n"+Constants.currentVehPosition+"\n");
			// The stored model id is the spinner position from the add screen, used here as the
			// index into Constants.IMG_VehicleModel.
			int imgindex = Constants.VehicleModelId[Constants.VehicleListPosition];
			markeroption.icon(BitmapDescriptorFactory.fromResource(Constants.IMG_VehicleModel[imgindex]));
			
			 googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
		            // Use default InfoWindow frame
		            public View getInfoWindow(Marker args) {
		                // Returning null keeps the default window frame, so only getInfoContents
		                // supplies the content.
		                return null;
		            }

		            // Defines the contents of the InfoWindow
		            public View getInfoContents(Marker args) {
		                // Builds a centered bold black title above a gray 14-size snippet.
		                LinearLayout info = new LinearLayout(getApplicationContext());
		                info.setOrientation(LinearLayout.VERTICAL);
		                TextView title = new TextView(getApplicationContext());
		                title.setTextColor(Color.BLACK);
		                title.setGravity(Gravity.CENTER);
		                title.setTypeface(null,Typeface.BOLD);
		                title.setText(args.getTitle());
		                TextView snippet = new TextView(getApplicationContext());
		                snippet.setTextColor(Color.GRAY);
		                snippet.setGravity(Gravity.CENTER);
		                snippet.setTextSize(14);
		                snippet.setText(args.getSnippet());
		                info.addView(title);
		                info.addView(snippet);
		                return info;
		            }

		        });
			
			
			
			
			
			googleMap.addMarker(markeroption);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, Zoom));
		} catch (Exception e) {}
		
	}
	
    public void onPause() 
	{
    	super.onPause();
    }
	public void onStart()
	{
		super.onStart();
	}
	
	public void onStop()
	{
		super.onStop();
	}

	public void onBackPressed() 
	{
		// The system back key does the same as the back image.
		startActivity(new Intent(ScreenVehicleLoc.this, VehicleDetailsPager.class));
		finish();
	}
	
}
