/*
 * Shows the owner's vehicles in a list built from the parallel arrays in Constants, and lets the
 * owner search, swipe a row to reveal a remove pane, open a vehicle, renew or add a license, or
 * log out. BindingDatatoAdapter turns the arrays into VehicleListModel rows in items. Each new
 * adapter copies those rows into vehicleModel, a full snapshot that search filters back into items
 * and that maps a shown row to its array index. While the screen is resumed, a Timer starts
 * UpdateVehicleList every pollingInterval seconds; that task and RemovethisVehicle hand good
 * replies to UpdateVehicle.processResponse and then rebuild the list. The shared updateflag holds
 * back polling ticks while a request is running, and onPause and onDestroy cancel the timer.
 */
package product.sun.ceebraowner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import product.sun.utilities.Constants;
import product.sun.utilities.FrameProtocolType;

/**
 * The suppressed lint checks cover the list's touch listener, which has no click-handling
 * override, and the row layouts inflated with a null parent.
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class ScreenVehicleList extends Activity implements View.OnClickListener {
	
	LayoutInflater inflater;
	Context mContext;
	
	private ListView mListView;
	private ViewStub inflate_stub;
    // Set as the list's touch listener in onCreate. The item-click handler then asks it whether
    // the touch was a swipe and in which direction, so swipes and taps share one click callback.
    public SwipeListener swipeDetector;
    private VehicleListAdapter mAdapter;
    // The list the adapter reports from. It is normally the same object as items, so clearing and
    // refilling items changes the rows shown, until changeData points it elsewhere.
    private ArrayList<VehicleListModel> mData;
    
    // Rows currently shown, after any search; rebuilt by BindingDatatoAdapter and by
    // VehicleListAdapter.filter.
    private ArrayList<VehicleListModel> items = new ArrayList<VehicleListModel>();
    // Shared empty list that onSetEmpty swaps in to bring up the empty-state view.
    private static ArrayList<VehicleListModel> empty = new ArrayList<VehicleListModel>();
    
    ImageView IMG_OwnerInbox,IMG_OwnerFareChart,IMG_OwnerFAQ,IMG_OwnerProfile;
    private ImageView IMG_ClearSearch,IMG_Refresh;
    private EditText EDT_VehicleSearch;
    TextView Logout,OwnerName;
    RelativeLayout RL_logout,RL_addlicense; 
    private RemovethisVehicle removethisvehicle; 
	// Vehicle number chosen in the remove dialog. It is set before RemovethisVehicle starts
	// because the task's progress message reads it.
	private String RemovedVehicleno;
	private InputMethodManager imm;
	
	private Asyntask asyntask;
	
	ProgressDialog progressDialog;

	VehicleListModel vehiclemodel;
		
	// Unfiltered copy made by the adapter constructor, in the same order as the Constants arrays,
	// so indexOf on it gives a row's array index.
	private ArrayList<VehicleListModel> vehicleModel;
	private List<AsyncTask<Void, Void, String>> myAsyncTasks = new ArrayList<AsyncTask<Void, Void, String>>();
	
	UpdateVehicle update;
	Timer timer;
	Handler handler;
	
	Boolean executeForNewData = false;
	// Gate for the polling timer. Request tasks clear it while they run and set it again when
	// done, so a tick that lands in between starts no new request.
	Boolean updateflag = true;
	
	Button Btn_Addlicense;
	
	SharedPreferences ownerDetailsPrefrence;
	UpdateVehicleList updatevehiclelist;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_screen_showvehiclelist);		
		InitiaLiseViews();
		setOnclickListeners();
		update = new UpdateVehicle();
	    
	    mContext = this;
	    
		mListView = (ListView) findViewById (R.id.listView);
        inflate_stub = (ViewStub) findViewById(R.id.inflate_stub);
        // After inflate, the stub reference still forwards setVisibility to the inflated
        // empty-state view, which changeData shows when there are no rows.
        inflate_stub.inflate();
        inflate_stub.setVisibility(View.GONE);
		
		swipeDetector = new SwipeListener ();
        mListView.setOnTouchListener(swipeDetector);
		
        // Rows are built only when there are paid vehicles. DefineTrackingVehicleParameters runs
        // first if the vehicle arrays are still null, because binding indexes them directly.
        // onResume also rebinds when tracking vehicles exist, so a first launch can bind twice.
        if(Constants.Paidvehiclescount != 0){

        	if(Constants.VehicleNumber == null)
        		update.DefineTrackingVehicleParameters();
        	   
        	BindingDatatoAdapter();
        }
		
        checkVersion();
        
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
                public void onItemClick(AdapterView<?> parent , View view, int position, long id) {
    			
    				VehicleListAdapter.ViewHolder holder = (VehicleListAdapter.ViewHolder) view.getTag(R.layout.activity_screen_ownervehicle_holder);
    				// The row's place in the Constants arrays; a search shows only some rows.
    				int index = vehicleModel.indexOf(items.get(position));

    				// A right-to-left swipe shows the remove pane and a left-to-right swipe hides
    				// it. The flag is stored on the model so getView keeps the pane after row
    				// recycling. The "AddVehicle" placeholder row ignores swipes.
    				if(swipeDetector.swipeDetected()){

    					if(swipeDetector.getAction()==SwipeListener.Action.LR && !Constants.VehicleNumber[index].equals("AddVehicle")){
							holder.txt_remove.setVisibility(View.GONE);
							items.get(position).setVisible(false);
							mAdapter.changeData(items);
						}if (swipeDetector.getAction()==SwipeListener.Action.RL && !Constants.VehicleNumber[index].equals("AddVehicle")){
							holder.txt_remove.setVisibility(View.VISIBLE);
							items.get(position).setVisible(true);
							mAdapter.changeData(items);
						}        
    			}
    			else{
    				// A tap records the array index for the next screen. It opens the add-vehicle
    				// screen for the "AddVehicle" or "No Vehicle" placeholder rows and the details
    				// pager for any other row, and finishes this activity either way.
    				Constants.VehicleListPosition = index;
					 if(Constants.VehicleNumber[index].contains("AddVehicle") || Constants.VehicleNumber[index].contains("No Vehicle")){
		    				startActivity(new Intent(ScreenVehicleList.this, ScreenAddingNewVehicle.class));
		    				overridePendingTransition (R.anim.slide_in_left,R.anim.slide_out_left);
		    				finish();
					 }else{
							startActivity(new Intent(ScreenVehicleList.this, VehicleDetailsPager.class));
							overridePendingTransition (R.anim.slide_in_left,R.anim.slide_out_left);
							finish();
					 }
    			}
			}
      });
	}
	
	
	// The prompt appears only while the installed version code is below Constants.versionCode and
	// the owner has not declined it before. The stored flag defaults to true, so a first run of an
	// older build shows it.
	public void checkVersion(){

		String versionpref ="VersionCheckStatus";
		SharedPreferences prefs;

		prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
		boolean status = prefs.getBoolean(versionpref, true);
		 
		if(Constants.AppversionCode < Constants.versionCode && status ){
		    showdialog();
		}
	}
	
	private void showdialog() {
		
		AlertDialog alert = new AlertDialog.Builder(this)
		
		.setTitle(getResources().getString(R.string.alert_updatetitle))
		.setMessage(getResources().getString(R.string.alert_updatemessage))
		.setIcon(android.R.drawable.ic_menu_help)
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.alert_updateyes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    
				String appPackageName = getPackageName(); // package name of the app
			    try {
			        // The market scheme opens the store app. If no activity handles it,
			        // ActivityNotFoundException falls back to the store's web page for the same
			        // package.
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			    } catch (ActivityNotFoundException anfe) {
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			    }
			}
		})
		.setNegativeButton(getResources().getString(R.string.alert_updateno), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				String versionpref ="VersionCheckStatus";
				SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Declining writes false under the key that checkVersion reads, so later launches
				// skip the prompt.
				editor.putBoolean(versionpref,false);
				editor.commit();
			}
		}).show();

		((TextView)alert.findViewById(android.R.id.message)).setTextSize(15);
		
	}
	
	private void startService() {
		
		// Starts UpdateDataService only when isMyServiceRunning finds no running instance, and
		// sets updateflag on success. A failure to start is caught and dropped.
		Boolean status = isMyServiceRunning(UpdateDataService.class);
		if(status)
		return;
		
		
		try{
			startService(new Intent(this, UpdateDataService.class));
			updateflag= true;
		}catch (Exception e) {
			e.toString();
		}
		
	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service, and each is matched by fully qualified
	    // class name.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	private void BindingDatatoAdapter(){
		
		// Reads index i from each parallel Constants array, so every array must hold at least
		// Paidvehiclescount entries. Each row starts with its remove pane hidden.
		for(int i=0; i < Constants.Paidvehiclescount; i++){
			
		 vehiclemodel = new VehicleListModel(Constants.VehicleNumber[i], Constants.VehicleStatus[i], Constants.VehicleTrackTime[i], Constants.VehicleLastLocated[i], Constants.DocumentsCount[i], Constants.VehicleDistanceTrav[i], Constants.Vehiclemodel[i],Constants.VehicleTripStatus[i],Constants.VehicleLicenseStatus[i]);
			vehiclemodel.setVisible(false);
			items.add(vehiclemodel);
		}
		
		// Creating the adapter re-snapshots vehicleModel from the fresh items, so index lookups
		// and later searches use the new data.
		mAdapter = new VehicleListAdapter(items);
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);
		// A search that is still shown keeps narrowing the rebuilt list.
		mAdapter.filter(EDT_VehicleSearch.getText().toString());
		
		// Rebinding reopens the polling gate.
		updateflag= true;
	}
	
	public void onSetEmpty(View v) {
    	// After this, mData no longer refers to items. Searches and rebuilt items stop reaching
    	// the screen until a new adapter is bound.
    	mAdapter.changeData(empty);	
	}
    
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // A Timer thread keeps running after the activity is gone unless it is cancelled here or
	    // in onPause.
	    if (timer != null) {
	        timer.cancel();
	    }
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    	OwnerName.setText(Constants.OwnerName);
	    	
	    	updateflag = true;
	    	
	    	// Rebinding here picks up Constants values changed by other screens. Polling starts
	    	// only when at least one vehicle is tracked.
	    	if(Constants.Trackingvehiclescount > 0){
	    	
	    		items.clear();
	    		BindingDatatoAdapter();
	    		vehicleUpdate();
	    	}
	}
	
	// Periodically refreshes the vehicle list from the server
	private void vehicleUpdate(){
		
		 // Each call makes a new Timer and task; onPause cancels whichever one timer holds.
		 timer = new Timer();  
		 handler = new Handler();
		 
		 
		 // The first run has no delay, and later runs come every pollingInterval seconds; a value
		 // of 30 gives a period of 30000 ms.
		 timer.schedule(new TimerTask() {           
		  @Override
		  public void run() {
		   
		   try {
			   
			   
			   // updateflag is checked on the timer thread to skip posting, and again on the UI
			   // thread because a task may have cleared it in between.
			   if(updateflag)
		    runOnUiThread(new Runnable() {
		     
		     public void run() {
		      
		      try {

		    	  if(updateflag){
		    	  // The immediate rebind shows the values already in Constants, and
		    	  // UpdateVehicleList rebinds again with the reply.
		    	  updatevehiclelist = new UpdateVehicleList();
		    	  updatevehiclelist.execute();
		    	  
		    	  
		    	  
		    	  items.clear();
				  BindingDatatoAdapter();
		    	  
		    	  }
		    	  
				 
				} catch (Exception e) {
				 
					e.toString();
				}
		      }
		     });
		   } catch (Exception e) {
		   
			   e.toString();
		   }
		  }
		 }, 0, Constants.pollingInterval*1000);
	}
	
	public void cancelRunningTasks()
	{
	try{
	    // Only tasks still RUNNING are cancelled with interruption; the list is emptied either
	    // way.
	    for (AsyncTask<Void, Void, String> myAsyncTask : myAsyncTasks) {
	        if(myAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
	        	myAsyncTask.cancel(true);
	        }
	    }
	    myAsyncTasks.clear();
	}
	catch(Exception e){
		e.toString();
	}
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Polling stops while the screen is not in the foreground, and onResume starts a new
	    // timer.
	    if (timer != null) {
	        timer.cancel();
	    }
	}
	
	@Override
	public void onStart(){
		super.onStart();
				
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
	}
	
	@Override
	public void onBackPressed(){
		// Ends the whole process with status 1 instead of returning to a previous screen.
		System.exit(1);
	}
		
	private void InitiaLiseViews() {
		RL_logout = (RelativeLayout)findViewById(R.id.rl_logoutowner);
		IMG_ClearSearch =(ImageView)findViewById(R.id.img_clearsearch);
		OwnerName = (TextView)findViewById(R.id.txt_vehlist_ownername);
		EDT_VehicleSearch = (EditText)findViewById(R.id.edt_vehlistsearch);
		IMG_OwnerProfile = (ImageView)findViewById(R.id.img_vehlist_mainpro);
		IMG_OwnerInbox = (ImageView)findViewById(R.id.img_vehlist_inbox);
		IMG_OwnerFareChart = (ImageView)findViewById(R.id.img_vehlist_farechart);
		IMG_OwnerFAQ = (ImageView)findViewById(R.id.img_vehlist_faq);
		IMG_Refresh =(ImageView)findViewById(R.id.img_refresh);
		asyntask = new Asyntask();
		
		// Kept for onClick and hideTheClearIcon, which close the keyboard when it is accepting
		// text.
		imm = (InputMethodManager)  getApplicationContext().getSystemService( Context.INPUT_METHOD_SERVICE);
	

	    EDT_VehicleSearch	.setOnKeyListener(new View.OnKeyListener() {
		    
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		     // Hide the keyboard when the "enter" key is pressed
		    
		     if (keyCode == KeyEvent.KEYCODE_ENTER) {
		    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(EDT_VehicleSearch.getWindowToken(), 0);
		     }
		      // Returning false leaves the key event unconsumed, so the field still handles Enter
		      // itself.
		      return false;
		    }
		   });
	 	
	 	EDT_VehicleSearch.addTextChangedListener(new TextWatcher() {
	          @Override
	          public void onTextChanged(CharSequence s, int start, int before, int count) {

	        	  	try{
		        	  	// Any edit shows the clear icon and runs the filter on the lowercased
		        	  	// text. Exceptions are swallowed, for example when mAdapter is still null
		        	  	// because no paid vehicles were bound.
		        	  	if(IMG_ClearSearch.getVisibility() != View.VISIBLE){
		        		  	IMG_ClearSearch.setVisibility(View.VISIBLE);
		        	  	}
	        	  	
	        	  	
			        	 String text = EDT_VehicleSearch.getText().toString().toLowerCase(Locale.getDefault());
		                 mAdapter.filter(text);
	    	  		}catch (Exception e) {
	    	  			
					}
	          }

	          @Override
	          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	          }

	          @Override
	          public void afterTextChanged(Editable s) {
	        	try{
	        		// Text that is empty or only spaces hides the clear icon again, although the
	        		// filter already ran on the untrimmed text.
	        		if(EDT_VehicleSearch.getText().toString().trim().length() < 1){
		        			hideTheClearIcon();
		        	}
	        	}catch(Exception e){	
	        	}
	          }
	         });
	 	
		
		// The add-license button uses an icon font from assets, so its label is drawn as glyphs
		// from that font.
		Typeface font = Typeface.createFromAsset( this.getAssets(), "fontawesome-webfont.ttf" );
		Btn_Addlicense= (Button) findViewById(R.id.Btn_Addlicense);
		Btn_Addlicense.setTypeface(font);
		
	
	}
	
	private void setOnclickListeners(){
		IMG_ClearSearch.setOnClickListener(this);
		RL_logout.setOnClickListener(this);
		IMG_OwnerProfile.setOnClickListener(this);
		IMG_OwnerInbox.setOnClickListener(this);
		IMG_OwnerFareChart.setOnClickListener(this);
		IMG_OwnerFAQ.setOnClickListener(this);
		IMG_Refresh.setOnClickListener(this);
		Btn_Addlicense.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any click closes the keyboard first if it is open.
		if(imm.isAcceptingText()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		switch (v.getId()) {
		
		case R.id.img_refresh:
			
			// The request runs in the background while the list is rebuilt at once from the
			// current Constants values, and again when the result arrives.
			updatevehiclelist = new UpdateVehicleList();
	    	updatevehiclelist.execute();
			items.clear();
			BindingDatatoAdapter();
			
			break;
			
		case R.id.Btn_Addlicense:

	    	// Adding is allowed while the paid count is at most maxVehicleCount. With a maximum of
	    	// 5, counts 0 through 5 open registration in "Add" mode and 6 shows the limit toast.
	    	if(Constants.Paidvehiclescount <= Constants.maxVehicleCount){
	    	
		    	Intent i = new Intent(this, UserRegistration.class);
		    	i.putExtra("Mode", "Add");
		    	startActivity(i);
		    	
		    	}else{
		    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.Vehiclelist_alert_maxlicense), Toast.LENGTH_SHORT).show();
		    	}
		    	
			break;
		case R.id.rl_logoutowner:
			doLogout();
			break;
		case R.id.img_vehlist_mainpro:
			showOwnerProfile();
			break;
			
		case R.id.img_vehlist_inbox:
			showToastMsg(getResources().getString(R.string.Vehiclelist_alert_feature));
			break;
			
		case R.id.img_vehlist_farechart:
			showToastMsg(getResources().getString(R.string.Vehiclelist_alert_feature));
			break;
			
		case R.id.img_vehlist_faq:
			showToastMsg(getResources().getString(R.string.Vehiclelist_alert_feature));
			break;
			
		case R.id.img_clearsearch:
			cleartheSearchFields();
			break;

		default:
		}	
	}
	
	private void showToastMsg(String MSGdata){
		
		Toast.makeText(getApplicationContext(), MSGdata, Toast.LENGTH_SHORT).show();
	}
	
	private void showOwnerProfile(){
		startActivity(new Intent(ScreenVehicleList.this, ScreenOwnerProfile.class));
		overridePendingTransition (R.anim.slide_in_left,R.anim.slide_out_left);
		finish();
	}
	
	private void doLogout(){
		ownerDetailsPrefrence= getSharedPreferences(Constants.Pref_Owner_Login_Data, MODE_PRIVATE);
		// Logging out blanks only the stored mobile number, then opens the login screen.
		ownerDetailsPrefrence.edit().putString("MobileNumber", "").commit();
		startActivity(new Intent(ScreenVehicleList.this, UserLogin.class));
		finish();
	}
	
	private void cleartheSearchFields(){
		
		try{
			EDT_VehicleSearch.setText("");
			hideTheClearIcon();
		}catch (Exception e) {
		}
	}
	
	private void hideTheClearIcon(){
		
		 // INVISIBLE keeps the icon's space in the layout, unlike GONE.
		 if(IMG_ClearSearch.getVisibility() == View.VISIBLE)
			 IMG_ClearSearch.setVisibility(View.INVISIBLE);
		 
		 if(imm.isAcceptingText()) {
		        View view = ScreenVehicleList.this.getCurrentFocus();
		        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		        
		    }
	}
	

	// Adapter over mData whose rows read both the models and the Constants arrays. The
	// constructor's copy in vehicleModel is what filter and the index lookups use.
	class VehicleListAdapter extends BaseAdapter{
		
		public VehicleListAdapter(ArrayList<VehicleListModel> data) {
			mData = data;
			vehicleModel = new ArrayList<VehicleListModel>();
			vehicleModel.addAll(data);
		}

		public void changeData(ArrayList<VehicleListModel> data) {

		mData = data;
		// Shows the empty-state view when the new list has no rows and hides it otherwise.
		if(mData.size()>0)
			inflate_stub.setVisibility(View.GONE);
		else
			inflate_stub.setVisibility(View.VISIBLE);
			
		notifyDataSetChanged();
		}
		/**
		 * A field, so it keeps its value between getView calls. A model id outside 0 to 7 leaves
		 * the image chosen for the previously bound row.
		 */
		int cImage=0;
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder{
			TextView list_TxT_vehicleNumber,list_TxT_vehicleStatus,list_TxT_vehicleTracktime,list_TxT_vehicleLastLoc,list_TxT_vehicleDocuments,list_TxT_vehicleDistance,list_Txt_Tripstatus,Txt_Licenseexpiry;
			ImageView list_IMG_vehicleModel;
			LinearLayout txt_remove,vehicleimgholder;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// The holder is stored under a layout-id key so the plain tag stays free to carry the
			// row position.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.activity_screen_ownervehicle_holder, null);
				holder.list_TxT_vehicleNumber=(TextView)convertView.findViewById(R.id.list_txt_vehicleno);
				holder.list_TxT_vehicleNumber=(TextView)convertView.findViewById(R.id.list_txt_vehicleno);
				holder.list_TxT_vehicleTracktime=(TextView)convertView.findViewById(R.id.txt_tracktime);
				holder.list_TxT_vehicleStatus=(TextView)convertView.findViewById(R.id.list_txt_status);
				holder.list_TxT_vehicleLastLoc=(TextView)convertView.findViewById(R.id.list_txt_veh_lastloc);
				holder.list_TxT_vehicleDocuments=(TextView)convertView.findViewById(R.id.list_txt_docscount);
				holder.list_TxT_vehicleDistance=(TextView)convertView.findViewById(R.id.list_txt_distancetravelled);
				holder.list_Txt_Tripstatus=(TextView)convertView.findViewById(R.id.list_txt_tripstatus);
				holder.Txt_Licenseexpiry=(TextView)convertView.findViewById(R.id.Txt_Licenseexpiry);
				holder.list_IMG_vehicleModel=(ImageView)convertView.findViewById(R.id.img_veh_model);	
				holder.txt_remove=(LinearLayout)convertView.findViewById(R.id.ll_deletevehile);
				holder.vehicleimgholder=(LinearLayout)convertView.findViewById(R.id.ll_vehicleimg);

				// Listeners are attached only when a view is inflated. They read the position from
				// the view's tag at click time, so a recycled view acts on the row it currently
				// shows.
				holder.Txt_Licenseexpiry.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						
						
						Intent i = new Intent(ScreenVehicleList.this, RenewLicense.class);
						// Opens renewal for the vehicle at that position in items and finishes
						// this screen.
						i.putExtra("VehicleNo", items.get(pos).getVehicleno());
						startActivity(i);
						finish();
						
					}
				});
				
				holder.txt_remove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						final int pos = (Integer) v.getTag();
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("Alert!");
						builder.setCancelable(false);
						builder.setIcon(android.R.drawable.ic_delete);
						builder.setMessage(getResources().getString(R.string.Vehiclelist_alert_remove)+" "+items.get(pos).getVehicleno());
						
						builder.setPositiveButton(getResources().getString(R.string.alert_yes),new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								RemovedVehicleno =items.get(pos).getVehicleno();
								// Here VehicleListPosition gets the position in the shown list,
								// which a search can make differ from the array index that a tap
								// stores.
								Constants.VehicleListPosition = pos;
								changeData(items);
								
								removethisvehicle = new RemovethisVehicle();
								removethisvehicle.execute(RemovedVehicleno);		
							}
						});
						
						builder.setNegativeButton(getResources().getString(R.string.alert_no),new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder.create().show();
						
						
					}
				});
				
				convertView.setTag(R.layout.activity_screen_ownervehicle_holder,holder);
	        } else
	        	holder = (ViewHolder) convertView.getTag(R.layout.activity_screen_ownervehicle_holder);
			
			convertView.setTag(position);
			holder.txt_remove.setTag(position);
			holder.Txt_Licenseexpiry.setTag(position);
			
			// The model's flag is used here so the remove pane survives row recycling. The
			// "AddVehicle" placeholder row never shows it. index is the row's place in the
			// Constants arrays, which a search makes differ from position.
			int index = vehicleModel.indexOf(items.get(position));
			if(items.get(position).isVisible() && !Constants.VehicleNumber[index].equals("AddVehicle")){

				holder.txt_remove.setVisibility(View.VISIBLE);
			}else{
				holder.txt_remove.setVisibility(View.GONE);
			}
			
			try {
				
				// Ids 0 through 7 select the image at the same index. Any exception from the
				// lookup is caught, and the image is then not updated.
				if (Constants.VehicleModelId[index] == 0) {
					cImage = Constants.IMG_VehicleModel[0];

				} else if (Constants.VehicleModelId[index] == 1) {
					
					cImage = Constants.IMG_VehicleModel[1];

				} else if (Constants.VehicleModelId[index] == 2) {
					
					cImage = Constants.IMG_VehicleModel[2];

				} else if (Constants.VehicleModelId[index] == 3) {
					
					cImage = Constants.IMG_VehicleModel[3];

				} else if (Constants.VehicleModelId[index] == 4) {
					
					cImage = Constants.IMG_VehicleModel[4];

				} else if (Constants.VehicleModelId[index] == 5) {
					
					cImage = Constants.IMG_VehicleModel[5];

				} else if (Constants.VehicleModelId[index] == 6) {
					
					cImage = Constants.IMG_VehicleModel[6];

				} else if (Constants.VehicleModelId[index] == 7) {
					
					cImage = Constants.IMG_VehicleModel[7];
				}
				
				holder.list_IMG_vehicleModel.setImageResource(cImage);
			}catch (Exception e) {
				
				e.toString();
			}
			
			String LicenseStatus  =items.get(position).getVehicleLicenseStatus();
			
			// License status has the form "number|text", and a value containing "NA" hides the
			// notice. Otherwise the leading number is compared with licenseValidity: with
			// licenseValidity 30, "12|Renew now" shows "Renew now" and "45|Renew now" hides the
			// notice.
			if(!LicenseStatus.contains("NA")){
		
				int expirydate = Integer.parseInt(LicenseStatus.split("\\|")[0]);
				
				
				if(expirydate >= Constants.licenseValidity){
					holder.Txt_Licenseexpiry.setVisibility(View.GONE);
				}else{ 
					holder.Txt_Licenseexpiry.setVisibility(View.VISIBLE);
					holder.Txt_Licenseexpiry.setText(LicenseStatus.split("\\|")[1]);
				}
				
				
			}else{ 
				holder.Txt_Licenseexpiry.setVisibility(View.GONE);
			}
			
			holder.list_TxT_vehicleStatus.setText(items.get(position).getVehicleStatus());
			holder.list_TxT_vehicleNumber.setText(items.get(position).getVehicleno());

			holder.list_TxT_vehicleTracktime.setText(items.get(position).getVehicleTracktime());
			// Concatenating with "" makes the count text, because setText with an int would be
			// read as a resource id.
			holder.list_TxT_vehicleDocuments.setText(items.get(position).getVehicleDocuments()+"");
			holder.list_TxT_vehicleDistance.setText(items.get(position).getVehicleDistacetravelled());
			holder.list_Txt_Tripstatus.setText(items.get(position).getTripstatus());

			
			String location = items.get(position).getVehicleLastLocated();
			holder.list_TxT_vehicleLastLoc.setText(location);
			
			
			return convertView;
		}
	
		public void filter(String charText) {
			// Case-insensitive substring match on the vehicle number against the full snapshot,
			// and an empty string restores every row. For example, "ka" keeps "KA01AB" and drops
			// "TN09". Clearing items changes the display because items is the list mData refers
			// to.
			charText = charText.toLowerCase(Locale.getDefault());
			items.clear();
			if (charText.length() == 0) {
				items.addAll(vehicleModel);
			} 
			else
			{
				for (VehicleListModel wp : vehicleModel) 
				{
					if (wp.getVehicleno().toLowerCase(Locale.getDefault()).contains(charText)) 
					{
						items.add(wp);
					}
				}
			}
			// notifyDataSetChanged is used rather than changeData, so a search with no match does
			// not bring up the empty-state view.
			notifyDataSetChanged();
		}
			
	}
	
	private class RemovethisVehicle	extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so it blocks the screen until onPostExecute
			// dismisses it.
			progressDialog = new ProgressDialog(ScreenVehicleList.this);
			progressDialog.setTitle(getResources().getString(R.string.Vehiclelist_alert_removeheading));
			progressDialog.setMessage(getResources().getString(R.string.Vehiclelist_alert_removemsg)+" "+RemovedVehicleno);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		
		@Override
		protected String doInBackground(String... params) {
				
				String result;
	
				try {
					
					// Polling stays off for the whole removal. onPostExecute turns it back on
					// whatever the answer.
					updateflag = false;
					// The number is framed by FrameProtocolType and appended to RemoveVehicleUrl.
					// A thrown exception becomes the result string, which then fails JSON parsing
					// in onPostExecute and lands in its catch.
					String framePacket = FrameProtocolType.RemovedVehicle(params[0]);
					
					result = asyntask.InBackground(Constants.RemoveVehicleUrl + framePacket);
					
				} catch (Exception e) {
						result = e.toString();
				}
				return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				
				if(result != null)
				{
					// Reads Table[0].Response from the reply. Only a response containing "Success"
					// is passed to processResponse and rebinds the list; any other reply or a
					// parse error leaves the list as it was.
					JSONObject json = new JSONObject(result);
					String response = json.getJSONArray("Table").getJSONObject(0).getString("Response");
					if (response.contains("Success")) {
						update.processResponse(result);
						items.clear();
						BindingDatatoAdapter();
						updateflag = true;
					}
				}
				
			}catch(Exception e){
				updateflag = true;
			}
			// The gate is reopened and the dialog dismissed on every path.
			updateflag = true;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
		}
	}
	
	private class UpdateVehicleList extends AsyncTask<Void, Void, String>{
		
		@Override
		protected String doInBackground(Void... params) {

			updateflag = false;
			
			// The request is built from OwnerLogin with "StoredData" and the stored mobile number.
			// It runs off the UI thread and clears updateflag so no tick starts another.
			String weburl = Constants.UpdateVehicleUrl+ FrameProtocolType.OwnerLogin("StoredData",Constants.MobileNumber);
			return asyntask.InBackground(weburl);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Only replies longer than five characters reach processResponse and the rebind;
			// shorter ones leave the list as it was, and polling resumes in both cases.
			if (result.length() > 5) {
				update.processResponse(result);
				items.clear();
				BindingDatatoAdapter();
			}
			updateflag=true;
		}
		
	}
	
}
