/*
 * Shows an establishment's address, phone and e-mail, pins the address on a Google map, and lets
 * three buttons open directions, a call or an e-mail. onCreate reads the details from the
 * launching intent. If any of the six detail extras is missing, ContactUsEstablishmentAsyncTask
 * fetches them and fills the views when it finishes. A background thread geocodes mAddressTxt into
 * mAddressList, then sends REQUEST_ADDRESS to mHandler, so onRunCompleted centres the map, drops
 * the pin and enables directions on the UI thread. Each button records its action in mState before
 * showing a shared confirmation dialog, and that dialog's positive button runs
 * processPositiveButton, which switches on the recorded state.
 */
package team.creativethoughts.odm.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentDetail;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentMessage;
import team.creativethoughts.odm.utils.Utils;

/**
 * {@link ODMobilityContactUs} shows the establishment's contact details on a
 * map and offers directions, a call and an e-mail.
 */
public class ODMobilityContactUs extends MapActivity implements Utils {

	/**
	 * Which action the open confirmation dialog confirms. Each button sets it, and onResume resets
	 * it to NONE_STATE, as does a confirmed e-mail.
	 */
	private int mState = NONE_STATE;

	private static final int GET_DIRECTION_LAUNCH = 100;

	private static final int CALL_LAUNCH = 200;

	private static final int EMAIL_LAUNCH = 300;

	/**
	 * Matches no case in processPositiveButton, so confirming while in this state does nothing.
	 */
	private static final int NONE_STATE = 400;

	/**
	 * Message code that the geocoding threads send to mHandler to hand the result back to the UI
	 * thread.
	 */
	private static final int REQUEST_ADDRESS = 800;

	/**
	 * True when at least one detail extra was missing and the details are fetched from the server.
	 * In onCreate it keeps fillTextData from showing incomplete intent data.
	 */
	private boolean mDataFromServer = false;

	private Context mContext;

	private MapView mMapView;

	private TextView mAddress, mPhNum, mEmailId;

	private Button mGetDirection, mCallUs, mEmailUs;

	private ProgressDialog mProgressDialog;

	/**
	 * Kept so that onDestroy can cancel a fetch that is still running.
	 */
	private AsyncTask<String, String, Void> mTask;

	private String mNameTxt, mEmailIdTxt

	, mPhoneNumberTxt, mAboutUsTxt, mAddressTxt, mHoursOfOperationsTxt;

	private int mEstId;

	/**
	 * The destination is held in microdegrees (degrees times 1E6), as GeoPoint takes. The source
	 * is held in plain degrees from the device location.
	 */
	double mSrcLatitude, mSrcLongitude, mDesLatitude, mDesLongitude;

	/**
	 * Stays true after the first press that finds a last known location, so later presses use the
	 * newest value they read.
	 */
	boolean mGotLoc = false;

	/**
	 * Geocoder result, written on a background thread and read by onRunCompleted only after the
	 * handler message arrives.
	 */
	private List<Address> mAddressList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A custom title has to be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		mDataFromServer = false;
		mContext = getApplicationContext();

		// Defaults to -1 when the extra is absent, and the fetch path is then built with -1.
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		mNameTxt = getIntent().getStringExtra(
				"intent_key_establish_name");
		mAboutUsTxt = getIntent().getStringExtra(
				"intent_key_establish_about_us");
		mHoursOfOperationsTxt = getIntent().getStringExtra(
				"intent_key_establish_hours_op");
		mEmailIdTxt = getIntent().getStringExtra(
				"intent_key_establish_email_add");
		mPhoneNumberTxt = getIntent().getStringExtra(
				"intent_key_establish_phone_number");
		mAddressTxt = getIntent().getStringExtra(
				"intent_key_establish_address");

		// A single missing extra sends the whole screen down the server path, so all the shown
		// fields are refetched.
		if (mNameTxt == null
			|| mEmailIdTxt == null
			|| mPhoneNumberTxt == null
			|| mAboutUsTxt == null
			|| mAddressTxt == null
			|| mHoursOfOperationsTxt == null) {
			mDataFromServer = true;
			// Do netconnectivity check here itself.
			if(NetConnectivityCheck.checkNet(getApplicationContext(),this)){
				// onPostExecute is posted to the UI thread, so it runs only after onCreate returns
				// and the views below have been found.
				mTask = new ContactUsEstablishmentAsyncTask().execute("api.service.example","/api/v1/establishments/"+mEstId);
			}
		}
		setContentView(R.layout.contact_us);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.contactustitle);
		

		mAddress = (TextView) findViewById(R.id.contact_us_text_id_get_direction);
		mPhNum = (TextView) findViewById(R.id.contact_us_text_id_call_us);
		mEmailId = (TextView) findViewById(R.id.contact_us_text_id_email_us);

		mGetDirection = (Button) findViewById(R.id.id_contact_us_button_get_direction);
		mGetDirection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mState = GET_DIRECTION_LAUNCH;
				String mess = mContext
						.getResources()
						.getString(R.string.contact_us_alert_get_direction_message);
				String posTxt = mContext.getResources().getString(
						R.string.contact_us_alert_ok);
				String negTxt = mContext.getResources().getString(
						R.string.contact_us_alert_cancel);
				alertDialog(mess, posTxt, negTxt);
			}

		});
		
		// Buttons start disabled. fillTextData enables call and e-mail, and onRunCompleted enables
		// directions only once the address geocodes.
		mGetDirection.setEnabled(false);

		mCallUs = (Button) findViewById(R.id.id_contact_us_button_call_us);
		mCallUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mState = CALL_LAUNCH;
				String mess = mContext.getResources().getString(
						R.string.contact_us_alert_call_message);
				String posTxt = mContext.getResources().getString(
						R.string.contact_us_alert_call);
				String negTxt = mContext.getResources().getString(
						R.string.contact_us_alert_cancel);
				alertDialog(mess, posTxt, negTxt);
			}

		});
		mCallUs.setEnabled(false);
		

		mEmailUs = (Button) findViewById(R.id.id_contact_us_button_email_us);
		mEmailUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mState = EMAIL_LAUNCH;
				String mess = mContext.getResources().getString(
						R.string.contact_us_alert_email_message);
				String posTxt = mContext.getResources().getString(
						R.string.contact_us_alert_email);
				String negTxt = mContext.getResources().getString(
						R.string.contact_us_alert_cancel);
				alertDialog(mess, posTxt, negTxt);

			}
		});
		
		mEmailUs.setEnabled(false);
		
		// On the server path the task's onPostExecute fills these views instead.
		if(!mDataFromServer){
			fillTextData();
		}

		mMapView = (MapView) findViewById(R.id.contact_us_mapview);
		mMapView.setBuiltInZoomControls(true);
		// The geocoder lookup blocks, so it runs off the UI thread. On the server path mAddressTxt
		// is still null here, so this run finds nothing.
		new Thread(new Runnable() {

	        @Override
	        public void run() {
	            getGeoFromAddress();
	            if (mHandler != null) {
	                mHandler.sendEmptyMessage(REQUEST_ADDRESS);
	            }
	        }
	    }).start();
		mGotLoc = false;

	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		mState = NONE_STATE;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A list that is still loading is dropped with the screen, and so is its dialog.
		if (mTask != null) mTask.cancel(true);
		if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
	}

	@Override
	protected void onStop() {
	    super.onStop(); 
	    mDataFromServer = false;
	}

	/**
	 * Built on the UI thread when the activity is created, so handleMessage and the view work in
	 * onRunCompleted run there.
	 */
	Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ADDRESS:
                    onRunCompleted();
                    break;
            }
        }
    };

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isRouteDisplayed() {

		// No route is drawn on this map.
		return false;
	}

	/**
	 * Leaves mAddressList untouched while mAddressTxt is null, as on the server path before the
	 * fetch returns; the fetch then runs it again. Any failure, such as the geocoding service
	 * being unreachable, is only printed.
	 */
	public void getGeoFromAddress() {

		try {

			Geocoder coder = new Geocoder(getApplicationContext());
			if (mAddressTxt != null) {

				mAddressList = coder.getFromLocationName(mAddressTxt, 1);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * Uses only the first geocoder match. For example, latitude 12.971599 becomes 12971599.0
	 * microdegrees and is truncated to an int for GeoPoint. Clearing the overlays keeps a second
	 * run, the one after a server fetch, from adding a second pin.
	 */
	public void onRunCompleted() {
        if (mAddressList != null && mAddressList.size()>0) {
            mDesLatitude  = mAddressList.get(0).getLatitude()*1E6;
            mDesLongitude = mAddressList.get(0).getLongitude()*1E6;
            if(mGetDirection != null){
            	mGetDirection.setEnabled(true);
            }
            GeoPoint pt = new GeoPoint((int)mDesLatitude, (int)mDesLongitude);
            mMapView.getController().setZoom(15);
            mMapView.getController().setCenter(pt);
            List<Overlay> overlays = mMapView.getOverlays();
            overlays.clear();
            overlays.add(new MapOverlay(pt));
            mMapView.invalidate();
        }
    }
	
	
	/**
	 * Call and e-mail are enabled together with their text. Directions wait for the geocoding.
	 */
	private void fillTextData() {
		if (mAddress != null) {
			mAddress.setText(mAddressTxt);
		}

		
		if (mPhNum != null) {
			
			mPhNum.setText(mPhoneNumberTxt);
			mCallUs.setEnabled(true);
		}

		if (mEmailId != null) {
			mEmailId.setText(mEmailIdTxt);
			mEmailUs.setEnabled(true);
		}
	
	}
	

	/**
	 * All three buttons share this dialog. Only the message and labels differ, and mState, read
	 * when the positive button is pressed, chooses the action.
	 */
	private void alertDialog(String aMess, String aPosButton, String aNegButton) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage(aMess);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(aPosButton,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
									int which) {
					
					processPositiveButton();
					
				}
			});
		
		
		builder.setNegativeButton(aNegButton,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
									int which) {
					dialog.dismiss();
				}
			});

		AlertDialog alert = builder.create();

		alert.show();

	}
	
	private void processPositiveButton() {

		switch (mState) {

		case GET_DIRECTION_LAUNCH:

			// Converts back to degrees for the maps URL, so 12971599.0 becomes 12.971599.
			String destAdd = mDesLatitude/1E6 + ","+ mDesLongitude/1E6;
			// Until a device location is found, the source falls back to the destination
			// coordinates.
			String srcAdd = mDesLatitude/1E6 + ","+ mDesLongitude/1E6;
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location gpslocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location networkLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The GPS fix is preferred over the network fix. Both are last known values, and no
			// new fix is requested.
			if (gpslocation != null) {
				mSrcLatitude  = gpslocation.getLatitude();
				mSrcLongitude = gpslocation.getLongitude();
				mGotLoc = true;
			} else if (networkLocation != null) {
				mSrcLatitude  = networkLocation.getLatitude();
				mSrcLongitude = networkLocation.getLongitude();
				mGotLoc = true;
			}
			if(mGotLoc){
				srcAdd = mSrcLatitude +","+mSrcLongitude;
			}
				// The maps URL takes a start address (saddr) and a destination (daddr) as
				// "lat,lng" pairs, and ACTION_VIEW hands it to whatever app handles such links.
				Uri path = Uri.parse("http://maps.google.com/maps?"
					+ "saddr=" + srcAdd + "&daddr=" + destAdd);
			Log.i("ODMobility", "Path: " + path);
			Intent getDirectionIntent = new Intent(
					android.content.Intent.ACTION_VIEW, path);
			startActivity(getDirectionIntent);
			break;

		case CALL_LAUNCH:

			// The number is read from the shown text rather than from mPhoneNumberTxt.
			String phNum = mPhNum.getText().toString().trim();

			// ACTION_CALL places the call directly, without stopping in the dialer, and needs the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phNum));
			callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(callIntent);
			break;

		case EMAIL_LAUNCH:

			// The splash screen breaks the shown address before its '@'; the mail goes to it whole.
			String emailAdd = mEmailId.getText().toString().replace("\n", "").trim();
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", emailAdd, null));
			startActivity(emailIntent);
			mState = NONE_STATE;
			break;

		default:
			break;

		}

	}
	
	
	/**
	 * doInBackground sends the request off the UI thread. onPreExecute and onPostExecute run on
	 * the UI thread and touch the views and the dialog.
	 */
	private class ContactUsEstablishmentAsyncTask extends AsyncTask<String,String,Void>{

		/* async task to fetch the establishment details */
		private EstablishmentMessage mHit;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String load = getResources()
					.getString(R.string.loading_progress_mess);
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			mProgressDialog = ProgressDialog.show(
					ODMobilityContactUs.this, "", load);
			mProgressDialog.setCancelable(false);

		}
		@Override
		protected Void doInBackground(String... params) {
			
			// params carry the host and then the path, as passed to execute in onCreate.
			mHit = new EstablishmentMessage(params[0], params[1],false,EstablishmentMessage.Type.DETAIL);
			mHit.send();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			EstablishmentDetail establishmentDetail = mHit.getEstablishmentDetails();
			EstablishmentDetail.Address add = establishmentDetail.getmAddress();
			// Street, city, state and zip are joined on four lines. The same string is geocoded,
			// shown in the address view and shown in the pin's toast.
			mAddressTxt = add.getStreet()+"\n"+add.getCity()+"\n"+add.getState()+"\n"+add.getZip();
			mPhoneNumberTxt = establishmentDetail.getmPhoneNumber();
			mEmailIdTxt =  establishmentDetail.getmEmailId();
			fillTextData();
			// The address is known only now, so it is looked up now, off the UI thread as in
			// onCreate.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getGeoFromAddress();
					mHandler.sendEmptyMessage(REQUEST_ADDRESS);
				}
			}).start();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	
	
	// Maps Overlay.
	class MapOverlay extends com.google.android.maps.Overlay
	{
	    /**
	     * The point in microdegrees where the pin is drawn.
	     */
	    private GeoPoint _pt;
	    public MapOverlay(GeoPoint pt)
	    {
	        _pt = pt;
	    }
	    
	    
	    @Override
	    public boolean draw(Canvas canvas, MapView mapView, boolean shadow,long when) 
	    {
	        super.draw(canvas, mapView, shadow);                   
	        Point screenPts = new Point();
	        // The point is projected to screen pixels on every draw, so the pin follows panning
	        // and zooming.
	        mapView.getProjection().toPixels(_pt, screenPts);
	        final Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
	        // The bitmap's left edge sits at the point and its top is 50 pixels above it.
	        canvas.drawBitmap(bmp, screenPts.x, screenPts.y-50, null);
	        return true;
	    }
	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event, MapView mapView) 
	    {   
	        boolean isTouched = false;
	        // Any touch released anywhere on the map, with no hit test on the pin, shows the
	        // address and consumes the event.
	        if(event.getAction() == MotionEvent.ACTION_UP)
	        {
	            Toast.makeText(getBaseContext(), mAddressTxt, 
	                    Toast.LENGTH_SHORT).show();
	            isTouched = true;
	        }       
	        return isTouched;
	    }
}	
	
	/**
	 * Holds a list of map items, each drawn with the given marker and showing its title and
	 * snippet in a dialog when tapped.
	 */
	public class ODItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;
		
		public ODItemizedOverlay(Drawable defaultMarker, Context context) {
			// boundCenterBottom anchors the marker's bottom centre on each item's point.
			super(boundCenterBottom(defaultMarker));
			mContext = context;
		}
		
		public void addOverlay(OverlayItem overlay) {
		    mOverlays.add(overlay);
		    // populate must follow each add so that ItemizedOverlay rereads size and createItem.
		    populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}
		
		protected boolean onTap(int index) {
		  OverlayItem item = mOverlays.get(index);
		  AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		  dialog.setTitle(item.getTitle());
		  dialog.setMessage(item.getSnippet());
		  dialog.show();
		  return true;
		}
	}
}
