/*
 * Shows an about-us menu built from two parallel string-array resources, one title and one
 * description per row, and opens a different screen when a row is tapped. onCreate reads the
 * establishment id and the emergency details from the launching intent, copies both arrays into
 * lists and installs the inner adapter, which reads those lists by row position. onItemClick maps
 * the tapped position to a target screen. It forwards the establishment id to every target, and
 * the emergency text and phone number only to the emergency screen.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityAboutUs extends Activity implements AdapterView.OnItemClickListener, Utils
{
	private ArrayList<String> mListType;
	private ArrayList<String> mListTypeDesc;
	private ListView mListView;
	private int mEstId;
	/**
	 * Kept only to pass on to the emergency screen; either may be null if the launching intent did
	 * not carry it.
	 */
	private String mEmergencyInfo, mEmergencyPhNum;
	
	/**
	 * These are row positions, so they must match the order of entries in about_us_array;
	 * reordering that resource changes which screen each row opens.
	 */
	private static final int WHO_WE_ARE = 0;
	private static final int PHOTOS = 1;
	private static final int INSURANCE_CARDS_ACCEPTED= 2;
	private static final int EMERGENCY_CONTACT_INFO = 3;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the intent has no id; the value is forwarded unchanged to whichever
        // screen is opened.
        mEstId = getIntent().getIntExtra(INTENT_KEY_ESTABLISH_ID, -1);
        mEmergencyInfo = getIntent().getStringExtra(INTENT_KEY_EMERGENCY_INFO);
        mEmergencyPhNum = getIntent().getStringExtra(INTENT_KEY_EMERGENCY_PHONE_NUMB);
        
        setTitle(R.string.about_us_title);
        setContentView(R.layout.about_us);
        
        mListView = (ListView)findViewById(R.id.about_us_list_view);
        String[] arrayType = getResources().getStringArray(R.array.about_us_array);
        // Descriptions are paired with titles by index, and the row count comes from the titles
        // alone, so about_us_array_desc needs at least as many entries as about_us_array.
        String[] arrayTypeDesc = getResources().getStringArray(R.array.about_us_array_desc);
        
        mListType = new ArrayList<String>();
        mListTypeDesc = new ArrayList<String>();
        for ( String temp : arrayType ) mListType.add(temp);
        for ( String temp : arrayTypeDesc ) mListTypeDesc.add(temp);
        
        mListView.setAdapter(new ODMobilityAboutUsAdapter(getApplicationContext()));
        mListView.setOnItemClickListener(this);
    }
	
    /**
     * Defines the ODMobilityAboutUsAdapter
     */
	private class ODMobilityAboutUsAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public ODMobilityAboutUsAdapter(Context context ) 
		{
			mInflater = LayoutInflater.from(context);
		}
				
		@Override
		public int getCount() 
		{
			return mListType.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself rather than the row's text; the click handler works from
			// the position alone.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View view = null;
			if ( mListType != null )
			{
				// A ViewHolder keeps references to children views to avoid unneccessary calls
			    // to findViewById() on each row.
				if (convertView == null || convertView.getTag() == null)
				{
					convertView = mInflater.inflate(R.layout.about_us_listviewitems_layout, null);
					// Creates a ViewHolder and store references to the children views
				    // we want to bind data to.
					holder = new ViewHolder();
					holder.mArray = (TextView) convertView.findViewById(R.id.home_list_type);
					holder.mArrayDesc = (TextView) convertView.findViewById(R.id.home_list_desc);
					holder.mArrow = (ImageView) convertView.findViewById(R.id.list_arrow_icon);
					convertView.setTag(holder);
				}
				else
				{
				    // Get the ViewHolder back to get fast access to the TextViews.
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mArray.setText(mListType.get(position).trim());
				holder.mArrayDesc.setText(mListTypeDesc.get(position).trim());
				// The arrow is set on every bind, so recycled rows show it as well.
				holder.mArrow.setImageResource(R.drawable.arrow);
				view = convertView;
			}
			return view;
		}
		
		class ViewHolder {
			TextView mArray;
			TextView mArrayDesc;
			ImageView mArrow;
	    }
	}
	
	/* - Opens the screen for the selected list entry - */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		// Positions 0 to 3 each open a screen; any other position, such as a fifth entry added to
		// the resource, only shows a toast.
		switch( pos )
		{
		case WHO_WE_ARE:
			Intent mStartActivityWhoare = new Intent( this, ODMobilityWhoAreWe.class );
			mStartActivityWhoare.putExtra(INTENT_KEY_ESTABLISH_ID, mEstId);
			startActivity(mStartActivityWhoare);
			break;
        case PHOTOS: 
			Intent photoGallery = new Intent( this, ODMobilityPhotoGrid.class );
			photoGallery.putExtra(INTENT_KEY_ESTABLISH_ID, mEstId);
			startActivity(photoGallery);
        	break;
		case INSURANCE_CARDS_ACCEPTED:
			Intent insuComp = new Intent( this, ODMobilityInsuranceCompanies.class );
			insuComp.putExtra(INTENT_KEY_ESTABLISH_ID, mEstId);
			startActivity(insuComp);
			break;
			
		case EMERGENCY_CONTACT_INFO:
			Intent emergInfo = new Intent( this, ODMobilityEmergencyInfo.class );
			emergInfo.putExtra(INTENT_KEY_ESTABLISH_ID, mEstId);
			emergInfo.putExtra(INTENT_KEY_EMERGENCY_INFO, mEmergencyInfo);
			emergInfo.putExtra(INTENT_KEY_EMERGENCY_PHONE_NUMB, mEmergencyPhNum);
			startActivity(emergInfo);
			break;
			
		default: Toast.makeText( this, "Yet to implement!", Toast.LENGTH_SHORT).show();
			
		}
	}
}
