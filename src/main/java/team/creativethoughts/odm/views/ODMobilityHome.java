/*
 * Shows the home menu for one establishment and opens a screen for each tapped row, passing along
 * the establishment fields that screen uses. The fields come from the launching Intent and fill a
 * fixed menu whose labels, descriptions and icons come from two string-array resources and an icon
 * array. If the network check in onCreate passes, a background task fetches the establishment
 * details and sets the Facebook id, emergency contact and sales tax fields. If that fetch is
 * skipped or returns no detail, those fields stay null and are passed on as null. A progress
 * dialog stored on the activity is shown during the fetch and dismissed when it ends or in onStop,
 * whichever comes first.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentDetail;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentMessage;
import team.creativethoughts.odm.utils.Utils;

/**
 * The activity is its own item-click listener, so every tap on the menu list arrives in
 * onItemClick with the row position.
 */
public class ODMobilityHome extends Activity implements AdapterView.OnItemClickListener, Utils{

	/**
	 * Set to -1 when the launching Intent has no id; it goes into the request path and into every
	 * Intent this screen starts.
	 */
	private int mEstId;
	private String mName;
	private String mEmailId;
	private String mPhoneNumber;
	private String mAboutUs;
	private String mAddress;
	private String mHoursOfOperations;
	/**
	 * This field and the next three are written only in
	 * EstablishmentDetailsAsyncTask.onPostExecute when a detail comes back, so until then they are
	 * null.
	 */
	private String mSalesTaxPer;
	private String mEmergencyPhNum;
	private String mEmergencyInfo;
	private String mFanPageFbId;
	/**
	 * Created by the task's onPreExecute and dismissed by onPostExecute or onStop; both check
	 * isShowing first, so either order works.
	 */
	private ProgressDialog mProgressDialog;
	
	private ListView mListView;
	/**
	 * Row i shows mListType[i], mListTypeDesc[i] and mIconArray[i]; the row count comes from this
	 * list, so the other two must have at least as many entries.
	 */
	private ArrayList<String> mListType;
	private ArrayList<String> mListTypeDesc;

	/**
	 * The icon order must follow the order of home_screen_array and the *_POS constants, since all
	 * three are indexed by the same row position.
	 */
	private static final int[] mIconArray = {
			R.drawable.home_icon_contact_us, 
			R.drawable.home_icon_appointments,
			R.drawable.home_icon_our_doctors, 
			R.drawable.home_icon_news_and_more, 
			R.drawable.home_icon_facebook, 
			R.drawable.home_icon_style_center,
			R.drawable.home_icon_contact_lenses,
			R.drawable.home_icon_request_rx_invoice, 
			R.drawable.home_icon_about_us, 
			R.drawable.home_icon_my_eye_health
	};

	/* Position of the list item when clicked. */
	private static final int CONTACT_US_POS = 0;
	/**
	 * These values, with CONTACT_US_POS above, are raw list positions, so they must match the row
	 * order in home_screen_array or taps open the wrong screen.
	 */
	private static final int APPOINTMENTS_POS = 1;
	private static final int OUR_DOCS_POS = 2;
	private static final int NEWS_AND_MORE_POS = 3;
	private static final int FACEBOOK_CONNECTIONS = 4;
	private static final int STYLE_CENTRE_POS = 5;
	private static final int CONTACT_LENSES_POS = 6;
	private static final int REQUEST_RX_INVOICE_POS = 7;
	private static final int ABOUT_US_POS = 8;
	private static final int MY_EYE_HEALTH_POS = 9;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag hides the status bar, and the keep-on flag stops the screen from
		// sleeping while this activity is visible.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN); 
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView adds content, or Android throws,
		// so this call has to stay above the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_screen);

		// Each key here must match the one the launching screen used, or the field is left at its
		// default: -1 for the id, null for the strings.
		mEstId 				= getIntent().getIntExtra("intent_key_establish_id", -1);
		mName 				= getIntent().getStringExtra("intent_key_establish_name");
		mEmailId 			= getIntent().getStringExtra("intent_key_establish_email_add");
		mPhoneNumber 		= getIntent().getStringExtra("intent_key_establish_phone_number");
		mAboutUs 			= getIntent().getStringExtra("intent_key_establish_about_us");
		mAddress 			= getIntent().getStringExtra("intent_key_establish_address");
		mHoursOfOperations 	= getIntent().getStringExtra("intent_key_establish_hours_op");

		mListView = (ListView) findViewById(R.id.home_screen_list_view);
		String[] arrayType = getResources().getStringArray(R.array.home_screen_array);
		String[] arrayTypeDesc = getResources().getStringArray(R.array.home_screen_desc_array);

		mListType = new ArrayList<String>();
		mListTypeDesc = new ArrayList<String>();

		// The arrays are copied into lists because the adapter reads from mListType and
		// mListTypeDesc rather than from the resources.
		for (String item : arrayType) { mListType.add(item); }
		for (String item : arrayTypeDesc) { mListTypeDesc.add(item); }

		// The adapter reads the lists filled just above, so they must be ready before it is
		// attached.
		mListView.setAdapter(new ODMobilityHomeListAdapter(getApplicationContext()));
		mListView.setOnItemClickListener(this);
		
		/* Perform async task to get the details of this establishment. */
		if(NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
			// params[0] is the host and params[1] the path; an id of 42 gives
			// "/api/v1/establishments/42", and a missing id gives ".../-1".
			new EstablishmentDetailsAsyncTask().execute("api.provider.example", "/api/v1/establishments/" + mEstId);
		}
	}
	
	@Override
	protected void onStop() {
		// Dismissing here keeps the dialog from outliving the visible activity while the task is
		// still running.
		super.onStop();
		/* Dismiss the progress dialog box. */
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// Each case starts the screen for that row with an Intent that carries the establishment
		// id plus only the extras that screen reads.
		switch (pos) {
		case ODMobilityHome.CONTACT_US_POS:
			// Contact Us gets all seven values read from the launching Intent, under the same
			// keys.
			Intent cnt_us = new Intent(ODMobilityHome.this, ODMobilityContactUs.class);
			cnt_us.putExtra("intent_key_establish_id", mEstId);
			cnt_us.putExtra("intent_key_establish_name", mName);
			cnt_us.putExtra("intent_key_establish_email_add", mEmailId);
			cnt_us.putExtra("intent_key_establish_phone_number", mPhoneNumber);
			cnt_us.putExtra("intent_key_establish_about_us", mAboutUs);
			cnt_us.putExtra("intent_key_establish_hours_op", mHoursOfOperations);
			cnt_us.putExtra("intent_key_establish_address", mAddress);
			startActivity(cnt_us);
			break;

		case ODMobilityHome.APPOINTMENTS_POS:
			Intent appointment = new Intent(ODMobilityHome.this, ODMobilityAppointment.class);
			appointment.putExtra("intent_key_establish_id", mEstId);
			startActivity(appointment);
			break;

		case ODMobilityHome.OUR_DOCS_POS:
			Intent our_doc = new Intent(ODMobilityHome.this, ODMobilityOurDoctors.class);
			our_doc.putExtra("intent_key_establish_id", mEstId);
			startActivity(our_doc);
			break;

		case ODMobilityHome.NEWS_AND_MORE_POS:
			Intent news_and_more = new Intent(ODMobilityHome.this, ODMobilityNewsAndMore.class);
			news_and_more.putExtra("intent_key_establish_id", mEstId);
			startActivity(news_and_more);
			break;

		case ODMobilityHome.FACEBOOK_CONNECTIONS:
			Intent facebook = new Intent(ODMobilityHome.this, ODMobilityFacebook.class);
			facebook.putExtra("intent_key_establish_id", mEstId);
			// This is null until the detail fetch has set it.
			facebook.putExtra("intent_key_establish_fb_app_id", mFanPageFbId);
			startActivity(facebook);
			break;

		case ODMobilityHome.STYLE_CENTRE_POS:
			Intent style_centre = new Intent(ODMobilityHome.this, ODMobilityStyleCentre.class);
			style_centre.putExtra("intent_key_establish_id", mEstId);
			style_centre.putExtra("intent_key_establish_phone_number", mPhoneNumber);
			startActivity(style_centre);
			break;

		case ODMobilityHome.CONTACT_LENSES_POS:
			Intent contact_lenses = new Intent(ODMobilityHome.this, ODMobilityContactLenses.class);
			contact_lenses.putExtra("intent_key_establish_id", mEstId);
			// This is the raw sales-tax string from the detail, or null if none was fetched.
			contact_lenses.putExtra("intent_key_sales_tax", mSalesTaxPer);
			startActivity(contact_lenses);
			break;

		case ODMobilityHome.REQUEST_RX_INVOICE_POS:
			Intent rx_invoice = new Intent(ODMobilityHome.this, ODMobilityRequestRxOrInvoice.class);
			rx_invoice.putExtra("intent_key_establish_id", mEstId);
			startActivity(rx_invoice);
			break;

		case ODMobilityHome.ABOUT_US_POS:
			Intent about_us = new Intent(ODMobilityHome.this, ODMobilityAboutUs.class);
			about_us.putExtra("intent_key_establish_id", mEstId);
			// The text was already put together by the task, so About Us gets the title, name and
			// number in one string.
			about_us.putExtra("intent_key_emergency_info", mEmergencyInfo);
			about_us.putExtra("intent_key_emergency_ph_numb", mEmergencyPhNum);
			startActivity(about_us);
			break;

		case ODMobilityHome.MY_EYE_HEALTH_POS:
			Intent my_eye_health = new Intent(ODMobilityHome.this,
					ODMobilityMyEyeHealth.class);
			my_eye_health.putExtra("intent_key_establish_id", mEstId);
			startActivity(my_eye_health);
			break;

		// Any position without its own case only shows a short toast.
		default:
			Toast.makeText(this, "Yet to implement!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Builds each menu row from the outer activity's mListType, mListTypeDesc and mIconArray.
	 */
	private class ODMobilityHomeListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ODMobilityHomeListAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * entries in the type list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return mListType.size();
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficient to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// The boxed row index stands in for the item; callers here use the position directly.
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// If the lists are not yet set, no row is built.
			if (mListType != null) { /* If data is not available then return */

				// A recycled row keeps its ViewHolder in its tag, so the child views are looked up
				// only once per inflated row.
				if (convertView != null && convertView.getTag() != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.home_screen_listview_layout, null);

					holder = new ViewHolder();
					holder.mLogo = (ImageView) convertView
							.findViewById(R.id.list_icon);
					holder.mArray = (TextView) convertView
							.findViewById(R.id.home_list_type);
					holder.mArrayDesc = (TextView) convertView
							.findViewById(R.id.home_list_desc);
					holder.mArrow = (ImageView) convertView
							.findViewById(R.id.home_list_arrow_icon);
					convertView.setTag(holder);
				}

				// Every field is set again on each call because a recycled row still shows the
				// previous row's content.
				holder.mLogo.setImageResource(mIconArray[position]);
				holder.mArray.setText(mListType.get(position).trim());
				holder.mArrayDesc.setText(mListTypeDesc.get(position).trim());
				// Every row gets the same arrow image.
				holder.mArrow.setImageResource(R.drawable.arrow);

				return convertView;
			}
			
			return null;
		}

		/**
		 * Holds a row's four child views so that rebinding a row needs no findViewById calls.
		 */
		class ViewHolder {
			ImageView 	mLogo;
			TextView 	mArray;
			TextView 	mArrayDesc;
			ImageView 	mArrow;
		}
	}
	
	/**
	 * Takes the host and path, runs the request off the UI thread and applies the reply to the
	 * activity's fields in onPostExecute.
	 */
	private class EstablishmentDetailsAsyncTask extends AsyncTask<String, String, Void> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible on the UI thread.
		 */
		private EstablishmentMessage mHit;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the UI thread before the background work starts, and it
			// cannot be cancelled, so the back key does not close it.
			String load = getResources().getString(R.string.loading_progress_mess);
			mProgressDialog	= ProgressDialog.show(ODMobilityHome.this, "", load);
			mProgressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params) {		
			// send() runs the request on this background thread, and its reply is left in mHit for
			// onPostExecute.
			mHit = new EstablishmentMessage(params[0], params[1], false, EstablishmentMessage.Type.DETAIL);

			/* Send HTTP request to server. */
			mHit.send();
			return null;
		}		

		protected void onPostExecute(Void result) {

			// A null detail leaves all four fields untouched, and the dialog is still dismissed
			// below.
			EstablishmentDetail establishmentDetail = mHit.getEstablishmentDetails();

			if(establishmentDetail != null) {
				// A Facebook id that is already set is kept; only a null field takes the fetched
				// one.
				if (mFanPageFbId == null) {
					mFanPageFbId = establishmentDetail.getmFacebookId();
				}

				String title 	= getApplicationContext().getResources().getString(R.string.emergency_info_text);
				/* Emergency contact information. */
				String name 	= establishmentDetail.getmEmergencyContactName();
				String phNo 	= establishmentDetail.getmEmergencyContactNumber();			
				mEmergencyPhNum	= phNo;
				// With title T, name N and phone P the text is "T\n\nN\nP"; a null name or number
				// shows up as the text "null".
				mEmergencyInfo 	= title + "\n\n"+ name + "\n" + phNo;

				/* Sale tax percentage. */
				mSalesTaxPer = establishmentDetail.getMsaleTaxPercentage();
			}

			/* Dismiss the progress dialog box. */
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				// onStop may already have dismissed the dialog, so it is dismissed only if it is
				// still showing.
				mProgressDialog.dismiss();
			}
		}
	}
}
