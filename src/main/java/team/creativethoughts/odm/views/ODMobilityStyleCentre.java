/*
 * Shows an establishment's eyeglasses in a horizontal gallery and lets the user open a pair's
 * details, try it on from a photo, book a fitting or call the establishment. onCreate starts
 * GlassesAsyncTask, which fetches the list off the main thread and then, back on the main thread,
 * fills the thumbnail, transparent-image and id lists before setting an ImageAdapter on the
 * gallery. Selecting or clicking a gallery position runs updateTextPos, which shows that pair's
 * name, brand and price and records its id and transparent image for the menu.
 * onPrepareOptionsMenu picks the menu entries from the one-shot isLoveThis flag, and the call
 * entry goes through mState and a confirm dialog.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.glasses.Glasses;
import team.creativethoughts.odm.serverrequest.glasses.GlassesGetMessage;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityStyleCentre extends Activity implements Utils
{
	private ImageView mDetails;
	private ImageButton mStyleHelp;
	private ImageView mTryNow;
	private ImageView mILove;
	private TextView mGlassName;
	private TextView mGlassBrand;
	private TextView mGlassPrice;
	private Context mContext;
	/**
	 * Filled in onPostExecute; its size is the gallery's item count, and each entry is the
	 * thumbnail URL that ImageAdapter loads at that position.
	 */
	private ArrayList<String> mGlassesThumbArray;
	/**
	 * Read by gallery position in updateTextPos to set mSpecUri; entries may be null for pairs
	 * that have no transparent image.
	 */
	private ArrayList<String> mGlassesTansperentThumbArray;
	private ArrayList<Integer> mGlassesIdArray;
	private Gallery mGallery;
	private Drawable mListPlaceHolder;
	/**
	 * Server result, null until onPostExecute runs; updateTextPos and showDetails index it with
	 * gallery positions.
	 */
	private Glasses[] mGlasses;
	private int mCurrProId;
	private int mEstId;
	/**
	 * Fixed at 1 in onCreate and passed on with appointment and detail requests.
	 */
	private int mDocId;
	private ProgressDialog mProgressDialog;
	private AsyncTask<String, String, Void> mTask;
	private int group1Id = 1;
	/**
	 * Item ids for the options menu; the Menu.FIRST offsets keep them distinct, and the switch in
	 * onOptionsItemSelected matches on them.
	 */
	static final int takePhoto = Menu.FIRST;
	static final int chooseLib = Menu.FIRST + 1;
	static final int requestApp = Menu.FIRST + 2;
	static final int callOff = Menu.FIRST + 3;
	static final int cancelBtn = Menu.FIRST + 4;
	/**
	 * Transparent image URL of the pair last shown, passed to the try-on screens and the details
	 * screen; null until a pair is shown.
	 */
	private String mSpecUri;

	/**
	 * CALL_LAUNCH and NONE_STATE are the values of mState, which tells processPositiveButton what
	 * the confirm dialog's positive button should do.
	 */
	private static final int CALL_LAUNCH = 200;

	private static final int NONE_STATE = 400;

	private String mPhoneNumberTxt;

	private int mState = NONE_STATE;
	
	static boolean isLoveThis = false;
	
	/**
	 * Last position reported by the gallery's selection listener; it is 0 until the first
	 * selection, and the details button opens it.
	 */
	private int mCurrSelPos;

	/**
	 * -1 means no pair has been shown yet; requestApp sends this value until updateTextPos or
	 * showDetails sets it.
	 */
	public ODMobilityStyleCentre()
	{
		mCurrProId = -1;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		// -1 when the launching intent carries no establishment id; the value is still put into
		// the request path and the forwarded extras.
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		mDocId = 1;
		mPhoneNumberTxt = getIntent().getStringExtra("intent_key_establish_phone_number");
		// With no connection no task starts, so the gallery gets no adapter and mGlasses stays
		// null.
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this))
		{
			// execute runs onPreExecute here on the main thread, so the progress dialog appears
			// before the layout is set. onPostExecute is posted to the main thread and cannot run
			// before onCreate returns, so the lists created just below exist by then.
			mTask = new GlassesAsyncTask().execute("api.eyewear-store.example", "/api/v1/establishments/" + mEstId + "/glasses");
		}
		mGlassesThumbArray = new ArrayList<String>();
		mGlassesTansperentThumbArray = new ArrayList<String>();
		mGlassesIdArray = new ArrayList<Integer>();
		setContentView(R.layout.style_centre);
		mStyleHelp = (ImageButton) findViewById(R.id.stylehelp);
		mStyleHelp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent iStyleHelp = new Intent(ODMobilityStyleCentre.this, ODMobilityStyleCenterHelp.class);
				startActivity(iStyleHelp);
			}
		});
		
		// Shown in each gallery cell until its thumbnail has downloaded.
		mListPlaceHolder = getResources().getDrawable(R.drawable.place_holder_thumb); 
		mGallery = (Gallery) findViewById(R.id.gallery);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    		// A click updates the labels first, so showDetails forwards the clicked pair's
		    		// transparent image.
		    		updateTextPos(position);
		    		showDetails(position);
		    }
		}); 
		
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    		// Selection only updates the labels; the stored position is what the details
		    		// button opens.
		    		updateTextPos(position);
		    		mCurrSelPos = position;
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		}); 
		
		mGlassName = (TextView) findViewById(R.id.glass_name);
		mGlassBrand = (TextView) findViewById(R.id.glass_brand);
		mGlassPrice = (TextView) findViewById(R.id.glass_price);
		mDetails = (ImageView) findViewById(R.id.image_see_more_details);
		mDetails.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showDetails(mCurrSelPos);
			}
		});

		mTryNow = (ImageView) findViewById(R.id.image_try_this_pair);
		mTryNow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openOptionsMenu();
			}
		});

		mILove = (ImageView) findViewById(R.id.image_i_love_this_pair);
		mILove.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Must be set before openOptionsMenu, which leads to onPrepareOptionsMenu where
				// the flag is read.
				isLoveThis = true;
				openOptionsMenu();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A list that is still loading is dropped with the screen, and so is its dialog.
		if (mTask != null) mTask.cancel(true);
		if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// "I love this pair" shows appointment and call entries instead of the photo entries
		if(isLoveThis == false)
		{
			// getItem indexes follow the order values 1 to 5 given in onCreateOptionsMenu: 0 take
			// photo, 1 choose from library, 2 request appointment, 3 call, 4 cancel.
			menu.getItem(0).setVisible(true);
			menu.getItem(1).setVisible(true);
			menu.getItem(4).setVisible(true);
			
			menu.getItem(2).setVisible(false);
			menu.getItem(3).setVisible(false);
		}
		else
		{
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
			menu.getItem(4).setVisible(true);
			
			menu.getItem(2).setVisible(true);
			menu.getItem(3).setVisible(true);
		}
		// Reset so the next menu opened by any other route shows the photo entries again.
		isLoveThis = false;
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu item with string title in resources
		menu.add(group1Id, takePhoto, 1, R.string.style_centre_take_photo);

		// Menu item with string title in resources
		menu.add(group1Id, chooseLib, 2, R.string.style_centre_choose_lib);

		// Menu item with string title in resources
		menu.add(group1Id, requestApp, 3, R.string.style_centre_menu_request_app);

		// Menu item with string title in resources
		menu.add(group1Id, callOff, 4, R.string.style_centre_menu_call_off);

		// Menu item with string title in resources
		menu.add(group1Id, cancelBtn, 5, R.string.style_centre_menu_cancel);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
		case takePhoto:
			Intent take_snap = new Intent(this, ODMobilityStyleCentreTakePhoto.class);
			take_snap.putExtra("intent_key_establish_id", mEstId);
			take_snap.putExtra("intent_key_establish_phone_number", mPhoneNumberTxt);
			// The transparent image of the pair last shown by updateTextPos, or null if no pair
			// has been shown.
			take_snap.putExtra("intent_key_spec_uri", mSpecUri);
			startActivity(take_snap);
			return true;
		case chooseLib:
			Intent gallery_pic = new Intent(this, ODMobilityStyleCentrePicFromGallery.class);
			gallery_pic.putExtra("intent_key_establish_id", mEstId);
			gallery_pic.putExtra("intent_key_establish_phone_number", mPhoneNumberTxt);
			gallery_pic.putExtra("intent_key_spec_uri", mSpecUri);
			startActivity(gallery_pic);
			return true;
		case requestApp:
			Intent request_app = new Intent(this, ODMobilityFittingAppointment.class);
			request_app.putExtra("intent_key_establish_id", mEstId);
			request_app.putExtra("intent_key_doc_id", mDocId);
			// -1 until a pair has been shown.
			request_app.putExtra("intent_product_id", mCurrProId);
			startActivity(request_app);
			return true;
		case callOff:
			// Set before the dialog opens because processPositiveButton acts only on CALL_LAUNCH.
			mState = CALL_LAUNCH;
			String mess = mContext.getResources().getString(R.string.contact_us_alert_call_message);
			String posTxt = mContext.getResources().getString(R.string.contact_us_alert_call);
			String negTxt = mContext.getResources().getString(R.string.contact_us_alert_cancel);
			alertDialog(mess, posTxt, negTxt);
			return true;
		case cancelBtn:
			// Returning true consumes the item, so the menu closes with no other action.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds a cancelable confirm dialog. The positive button runs processPositiveButton against
	 * the current mState, and the negative button only dismisses, leaving mState as it is.
	 */
	private void alertDialog(String aMess, String aPosButton, String aNegButton)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage(aMess);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(aPosButton, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				processPositiveButton();
			}
		});

		builder.setNegativeButton(aNegButton, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	private void processPositiveButton()
	{
		switch (mState)
		{
		case CALL_LAUNCH:
		{
			// trim drops surrounding spaces before the number goes into the tel: URI.
			String phNum = mPhoneNumberTxt.trim();
			// ACTION_CALL places the call at once instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phNum));
			callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(callIntent);
			// Back to NONE_STATE, so a later positive click does nothing until the call entry is
			// chosen again.
			mState = NONE_STATE;
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Supplies one ImageView per entry of mGlassesThumbArray and downloads each thumbnail in the
	 * background.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private DrawableBackgroundDownloader mGlassPhotos;

		public ImageAdapter(Context aC)
		{
			this.mContext = aC;

			// Reads the theme's gallery item background from index 0 of Gallery1, falling back to
			// 0; the TypedArray must be recycled because the framework reuses it.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = a.getResourceId(0, 0);
			a.recycle();
			
			float density = aC.getResources().getDisplayMetrics().density;
			mDensity = density;

			mGlassPhotos = new DrawableBackgroundDownloader();

		}

		public int getCount()
		{
			return mGlassesThumbArray.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView i;

			if (convertView == null)
			{
				i = new ImageView(mContext);
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				// Converts dp to pixels with rounding. At density 1.5, 180 * 1.5 + 0.5 = 270.5
				// truncates to 270 px wide, and 160 * 1.5 + 0.5 = 240.5 truncates to 240 px high.
				i.setLayoutParams(new Gallery.LayoutParams((int) (ITEM_WIDTH * mDensity + 0.5f),
						(int) (ITEM_HEIGHT * mDensity + 0.5f)));

				// The preferred Gallery item background
				i.setBackgroundResource(mGalleryItemBackground);
			}
			else
			{
				// Recycled cells keep their size and background; only the image is reloaded.
				i = (ImageView) convertView;
			}

			// The placeholder shows until loadDrawable puts the downloaded image into the view.
			mGlassPhotos.loadDrawable(mGlassesThumbArray.get(position), i, mListPlaceHolder);
			return i;
		}
		private final Context mContext;

		private final int mGalleryItemBackground;

		private final float mDensity;

		private static final int ITEM_WIDTH = 180;

		private static final int ITEM_HEIGHT = 160;

	}

	/**
	 * Shows the name, brand and price of the pair at a gallery position and records its id and
	 * transparent image URL for the menu. A null entry leaves the labels and stored values as they
	 * were.
	 */
	private void updateTextPos(int pos)
	{
		if (mGlasses[pos] != null)
		{
			// The pair shown is the one an appointment from the menu asks for.
			mCurrProId = mGlasses[pos].getmId();
			String brand = mGlasses[pos].getmBrand();
			String name = mGlasses[pos].getmName();
			String price = mGlasses[pos].getmAmount();

			if (mGlassName != null)
			{
				mGlassName.setText(name);
			}

			if (mGlassBrand != null)
			{
				mGlassBrand.setText(brand);
			}

			if (mGlassPrice != null)
			{
				DecimalFormat twoDForm = new DecimalFormat("0.00");
				// The price arrives as text; for example, "49.5" parses to 49.5 and shows as "$
				// 49.50".
				double priceDeci = Double.parseDouble(price);
				mGlassPrice.setText("$ " + twoDForm.format(priceDeci));
			}
			
			if(mGlassesTansperentThumbArray != null)
			{
				// Indexed by the same gallery position as mGlasses.
				mSpecUri = mGlassesTansperentThumbArray.get(pos);
			}
		}
	}

	/**
	 * Opens the details screen for the pair at pos; the extra keys must match those
	 * ODMobilityStyleCentreGlassDetails reads in onCreate.
	 */
	private void showDetails(int pos)
	{
		if (mGlasses[pos] != null)
		{
			// Kept so a later requestApp from this screen refers to the pair viewed.
			mCurrProId = mGlasses[pos].getmId();
			String brand = mGlasses[pos].getmBrand();
			String name = mGlasses[pos].getmName();
			String price = mGlasses[pos].getmAmount();
			String details = mGlasses[pos].getmDescription();
			String thumbUrl = mGlasses[pos].getmImageThumbUrl();

			Intent glass_details = new Intent(this, ODMobilityStyleCentreGlassDetails.class);
			glass_details.putExtra("intent_key_establish_id", mEstId);
			glass_details.putExtra("intent_style_centre_detail_brand", brand);
			glass_details.putExtra("intent_style_centre_detail_name", name);
			glass_details.putExtra("intent_style_centre_detail_price", price);
			glass_details.putExtra("intent_style_centre_detail", details);
			glass_details.putExtra("intent_style_centre_detail_glass_url", thumbUrl);
			
			glass_details.putExtra("intent_key_establish_phone_number", mPhoneNumberTxt);
			// mSpecUri comes from the last updateTextPos call, so it belongs to the pair last
			// selected or clicked.
			glass_details.putExtra("intent_key_spec_uri", mSpecUri);
			glass_details.putExtra("intent_key_doc_id", mDocId);
			glass_details.putExtra("intent_product_id", mCurrProId);
			
			
			startActivity(glass_details);


		}
	}

	/**
	 * Fetches the establishment's glasses; params are the host and then the request path.
	 */
	private class GlassesAsyncTask extends AsyncTask<String, String, Void>
	{
		private GlassesGetMessage mHit;

		protected void onPreExecute()
		{
			super.onPreExecute();
			String load = getResources().getString(R.string.loading_progress_mess);
			// Not cancelable, so the user waits until onPostExecute or onDestroy removes it.
			mProgressDialog = ProgressDialog.show(ODMobilityStyleCentre.this, "", load);
			mProgressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params)
		{
			// The request runs here on a worker thread, and its result is read from mHit on the
			// main thread afterwards.
			mHit = new GlassesGetMessage(params[0], params[1], false, GlassesGetMessage.Type.LIST);
			mHit.send();

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Add the results to UI
			mGlasses = mHit.getGlassList();	
			// Null entries and null thumbnails are skipped; a null list leaves the lists empty. A
			// pair without a transparent image gets a null entry, so that list keeps the
			// gallery's positions.
			if (mGlasses != null)
			{
				for (Glasses g : mGlasses)
				{
					if (g != null)
					{
						mGlassesIdArray.add(g.getmId());
						String url = g.getmImageThumbUrl();
						if (url != null)
						{
							mGlassesThumbArray.add(url);
						}
						String specURI = g.getmTransparentImageThumbUrl();
						mGlassesTansperentThumbArray.add(specURI);
					}
				}
			}
			
			if (mGallery != null)
			{
				// A new adapter is set even when nothing was collected, which gives an empty
				// gallery.
				mGallery.setAdapter(new ImageAdapter(mContext));
			}
			// Closes the progress dialog shown in onPreExecute.
			mProgressDialog.cancel();
		}
	}
}
