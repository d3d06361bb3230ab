/*
 * Shows one tab of a trip history pager as a list of cards built from pipe-separated strings in
 * Constants: page 1 reads Constants.Upcoming and page 2 reads Constants.Completed. newInstance
 * stores the page number in the arguments, and onCreate reads it into mPage. onCreateView binds
 * the views, then calls LoadDatalist to fill the list or show the empty-state panel. Tapping a
 * card or the footer link writes the selection into static Constants fields, opens
 * ScreenAlocateDrops and finishes the host activity.
 */
package product.sun.ceebraowner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import product.sun.utilities.Constants;

public class TripListPageFragment extends Fragment {
	JSONArray jsonarraydata;
	ListView JobListview;
	public static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * Page number read from the arguments; 1 and 2 choose the data list in LoadDatalist, and it is
	 * copied into Constants.JobType when a card is tapped.
	 */
	private int mPage;
	RelativeLayout RL_Nojobs;
	TextView Txt_Jobheader, Txt_Jobtext, Txt_Jobfooter;
	private CardArrayAdapter cardArrayAdapter;

	/**
	 * The page travels in the arguments Bundle, which the framework keeps when it recreates the
	 * fragment, so onCreate can read it back.
	 */
	public static TripListPageFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		TripListPageFragment fragment = new TripListPageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments returns null for an instance built without newInstance, which would throw
		// here.
		mPage = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_trips, container, false);
		JobListview=(ListView)view.findViewById(R.id.joblistView);
		RL_Nojobs=(RelativeLayout)view.findViewById(R.id.RL_Nojobs);
		Txt_Jobheader=(TextView)view.findViewById(R.id.tvnojobheader);
		Txt_Jobtext=(TextView)view.findViewById(R.id.tvnojobtxt);
		Txt_Jobfooter=(TextView)view.findViewById(R.id.tvnojobfooter);
		// The empty header shifts every click position up by one. Both padding views are added
		// before LoadDatalist attaches the adapter.
		JobListview.addHeaderView(new View(getActivity()));
		JobListview.addFooterView(new View(getActivity()));		
		// Must run after the findViewById calls above, since it writes to the list and to the
		// empty-state views.
		LoadDatalist();
		switch (mPage) {
		case 1:
			view.setTag("AllRides");
			break;
		case 2:
			view.setTag("Upcoming");
			break;
		case 3:
			view.setTag("Completed");
			break;
		}
		JobListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent,  View view, int position,
					long id) {
				// Example: tapping the first card reports position 1 and stores 0, the index of
				// that entry in the page's list.
				Constants.JobType=mPage;				
				// Offset by one for the header view added above
				Constants.JobListPosition=position-1;
				startActivity(new Intent(getActivity(), ScreenAlocateDrops.class));
                getActivity().overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_left);
                // Finishing the host means going back from the next screen does not return to this
                // list.
                getActivity().finish();
			}});
		Txt_Jobfooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means no existing entry is selected; Constants.JobType keeps whatever it held
				// before.
				Constants.JobListPosition =-1;
				startActivity(new Intent(getActivity(), ScreenAlocateDrops.class));
                getActivity().overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_left);
                getActivity().finish();
			}
		});
		return view;
	}
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" value, whose date and time may be joined by '^', into a form
	 * with weekday and month names in the default locale. Input that does not parse is returned as
	 * given, and a null argument throws.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getFormatedDateTime(String now)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d=sdf.parse(now.replace("^", " "));
		} catch (ParseException e) {
			return now;
		}

		return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss").format(d);
	}
	/**
	 * Builds a fresh adapter on each call. Each entry needs at least four '|' fields: for
	 * "A|B|C|D" the card shows "B-A" and, below it, the formatted D, "-" and C. Fewer fields
	 * throw, and nothing here catches that. Pages other than 1 and 2 get no adapter.
	 */
	private void LoadDatalist()
	{
		switch(mPage)
		{
		case 1:
			if (cardArrayAdapter != null) 
			{
				cardArrayAdapter = null;  
			}			
			cardArrayAdapter =  new CardArrayAdapter(
					getActivity(),R.layout.listitem_cardview);
			if(Constants.Upcoming.size()>0)
			{
				for(int i=0;i<Constants.Upcoming.size();i++)
				{
					String[] data=Constants.Upcoming.get(i).split("\\|");
					String datetime=getFormatedDateTime(data[3]);
					Card card=new Card(data[1]+"-"+data[0],datetime+"-"+data[2]);
					cardArrayAdapter.add(card);
					JobListview.setAdapter(cardArrayAdapter);	
				}
				JobListview.setVisibility(View.VISIBLE);
				RL_Nojobs.setVisibility(View.GONE);
			}
			else
			{
				// With no upcoming trips the footer text is underlined so it reads as a link, and
				// its click handler starts a new allocation.
				JobListview.setVisibility(View.GONE);								
				Txt_Jobheader.setText(getResources().getString(R.string.triphistory_notrips));
				Txt_Jobtext.setText(getResources().getString(R.string.triphistory_noupcomingtrips));
				String locdata=getResources().getString(R.string.triphistory_assignJob);    
				SpannableString content = new SpannableString(locdata);  
				content.setSpan(new UnderlineSpan(), 0, locdata.length(), 0);			    
				Txt_Jobfooter.setText(content);	
				RL_Nojobs.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (cardArrayAdapter != null) 
			{
				cardArrayAdapter = null;  
			}			
			cardArrayAdapter =  new CardArrayAdapter(
					getActivity(),R.layout.listitem_cardview);
			if(Constants.Completed.size()>0)
			{
				for(int i=0;i<Constants.Completed.size();i++)
				{
					String[] data=Constants.Completed.get(i).split("\\|");
					String datetime=getFormatedDateTime(data[3]);
					Card card=new Card(data[1]+"-"+data[0],datetime+"-"+data[2]);
					cardArrayAdapter.add(card);
					JobListview.setAdapter(cardArrayAdapter);
				}
				JobListview.setVisibility(View.VISIBLE);
				RL_Nojobs.setVisibility(View.GONE);
			}
			else
			{
				JobListview.setVisibility(View.GONE);								
				Txt_Jobheader.setText(getResources().getString(R.string.triphistory_notrips));
				Txt_Jobtext.setText(getResources().getString(R.string.triphistory_nocompletedtrips));
				// The completed page hides the footer, so there is no link from here.
				Txt_Jobfooter.setVisibility(View.INVISIBLE);
				RL_Nojobs.setVisibility(View.VISIBLE);
			}
			break;
		}

	}
	
	/**
	 * Holds the two display lines built in LoadDatalist; the first goes to txt_jobno and the
	 * second to txt_clientname.
	 */
	public class Card 
	{
		private String jobno;
		private String clientname;

		public Card(String jobno, String clientname) {
			this.jobno = jobno;
			this.clientname = clientname;
		}

		public String getjobno() {
			return jobno;
		}

		public String getclientname() {
			return clientname;
		}
	}
	/**
	 * Keeps its own cardList next to the base class storage; getCount and getItem read only
	 * cardList, so cards must be added through add(Card) to be shown.
	 */
	public class CardArrayAdapter extends ArrayAdapter<Card> 
	{
		private static final String TAG = "CardArrayAdapter";
		private List<Card> cardList = new ArrayList<Card>();
		
		public CardArrayAdapter(Context context, int textViewResourceId) 
		{
			super(context, textViewResourceId);
		}
		
		@Override
		public void add(Card object) 
		{
			cardList.add(object);
			super.add(object);
		}

		@Override
		public int getCount() {
			return this.cardList.size();
		}
		@Override
		public Card getItem(int index) {
			return this.cardList.get(index);
		}

		/**
		 * Reuses a recycled row when the list passes one, and finds its two text views through the
		 * holder stored in the row tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			CardViewHolder viewHolder;
			View row = convertView;
			
			if (row == null) 
			{	
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.listitem_cardview, parent, false);
				viewHolder = new CardViewHolder();
				viewHolder.jobno = (TextView) row.findViewById(R.id.txt_jobno);
				viewHolder.clientname = (TextView) row.findViewById(R.id.txt_clientname);
				row.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (CardViewHolder) row.getTag();
			}
			
			Card card = getItem(position);
						
			viewHolder.jobno.setText(card.getjobno());
			viewHolder.clientname.setText(card.getclientname());
			return row;
		}
		/**
		 * Decodes the whole array; BitmapFactory returns null when the bytes are not an image it
		 * can read.
		 */
		public  Bitmap decodeToBitmap(byte[] decodedByte) 
		{
			return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		}

		class CardViewHolder {
			TextView jobno;
			TextView clientname;
			
		}

	}
}
