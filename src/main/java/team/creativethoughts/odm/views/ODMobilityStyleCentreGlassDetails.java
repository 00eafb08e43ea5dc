/*
 * Shows one pair of glasses from values the gallery screen passes as intent extras: the image
 * downloads into place, the price shows with two decimals, and the name, brand and description
 * fill the labels. Nothing but the image is fetched here. The establishment, doc and product ids
 * and the transparent image URL are passed straight on to the photo try-on and appointment
 * screens. The options menu, the one-shot isLoveThis flag and the mState call confirmation work as
 * on the gallery screen, except that the appointment uses the product id received with the intent.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityStyleCentreGlassDetails extends Activity implements Utils
{
	private ImageView mTryNow;
	private ImageView mILove;
	private String mName;
	private String mBrand;
	private String mPrice;
	private String mDetails;
	private String mGlassUrl;
	private TextView mNameTextView;
	private TextView mBrandTextView;
	private TextView mDetailsTextView;
	private TextView mPriceTextView;
	/**
	 * Downloads mGlassUrl in the background into mGlassImage, showing mListPlaceHolder meanwhile.
	 */
	private DrawableBackgroundDownloader mGlassPhotos;
	private int mEstId;
	private int mDocId;
	/**
	 * Product id from the launching intent, -1 if absent; it is sent unchanged with an appointment
	 * request.
	 */
	private int mProdId;
	private ImageView mGlassImage;
	private Context mContext;
	private Drawable mListPlaceHolder;
	private int group1Id = 1;
	static final int takePhoto = Menu.FIRST;
	static final int chooseLib = Menu.FIRST + 1;
	static final int requestApp = Menu.FIRST + 2;
	static final int callOff = Menu.FIRST + 3;
	static final int cancelBtn = Menu.FIRST + 4;
	private String mSpecUri;

	private static final int CALL_LAUNCH = 200;

	private static final int NONE_STATE = 400;

	private String mPhoneNumberTxt;

	private int mState = NONE_STATE;
	
	/**
	 * Separate from the gallery screen's flag of the same name; it is set by the love button and
	 * cleared each time the menu is prepared.
	 */
	static boolean isLoveThis = false;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		// Each read falls back to -1 or null when the extra is missing; the keys match those that
		// the gallery screen's showDetails writes.
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		mDocId = getIntent().getIntExtra("intent_key_doc_id", -1);
		mProdId = getIntent().getIntExtra("intent_product_id", -1);
		mSpecUri = getIntent().getStringExtra("intent_key_spec_uri");
		mPhoneNumberTxt = getIntent().getStringExtra("intent_key_establish_phone_number");
		mName = getIntent().getStringExtra("intent_style_centre_detail_name");
		mBrand = getIntent().getStringExtra("intent_style_centre_detail_brand");
		mPrice = getIntent().getStringExtra("intent_style_centre_detail_price");
		mDetails = getIntent().getStringExtra("intent_style_centre_detail");
		mGlassUrl = getIntent().getStringExtra("intent_style_centre_detail_glass_url");
		
		setContentView(R.layout.style_centre_details);
		
		mGlassPhotos = new DrawableBackgroundDownloader();
		mListPlaceHolder = getResources().getDrawable(R.drawable.place_holder_thumb);

		mGlassImage = (ImageView) findViewById(R.id.style_centre_details_glass);
		// Loads after setContentView, because the target view must exist first.
		mGlassPhotos.loadDrawable(mGlassUrl, mGlassImage, mListPlaceHolder);

		mBrandTextView = (TextView) findViewById(R.id.style_centre_details_glass_name);
		if (mBrandTextView != null)
		{
			mBrandTextView.setText(mBrand);
		}

		mNameTextView = (TextView) findViewById(R.id.style_centre_details_glass_brand);
		if (mNameTextView != null)
		{
			mNameTextView.setText(mName);
		}

		mPriceTextView = (TextView) findViewById(R.id.style_centre_details_glass_price);
		if (mPriceTextView != null)
		{
			DecimalFormat twoDForm = new DecimalFormat("0.00");
			// The price extra is text; for example, "120" shows as "$ 120.00", since the pattern
			// 0.00 always keeps two decimals.
			double priceDeci = Double.parseDouble(mPrice);
			mPriceTextView.setText("$ " + twoDForm.format(priceDeci));
		}

		mDetailsTextView = (TextView) findViewById(R.id.style_centre_details_text);
		if (mDetailsTextView != null)
		{
			mDetailsTextView.setText(mDetails);	
		}

		mTryNow = (ImageView) findViewById(R.id.style_centre_details_image_try_this_pair);
		mTryNow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openOptionsMenu();
			}
		});

		mILove = (ImageView) findViewById(R.id.style_centre_details_image_i_love_this_pair);
		mILove.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Set before openOptionsMenu, so the onPrepareOptionsMenu call that follows shows
				// the appointment and call entries.
				isLoveThis = true;
				openOptionsMenu();
			}
		});
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// "I love this pair" shows appointment and call entries instead of the photo entries
		if(isLoveThis == false)
		{
			// Indexes follow the order values in onCreateOptionsMenu: 0 take photo, 1 library, 2
			// appointment, 3 call, 4 cancel.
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
		// Cleared so a later menu opened without the love button shows the photo entries.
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
			// Forwards the transparent image URL received from the gallery screen, or null if none
			// came with the intent.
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
			// Uses the id received with the intent, so the appointment is for the pair shown on
			// this screen.
			request_app.putExtra("intent_product_id", mProdId);
			startActivity(request_app);
			return true;
		case callOff:
			// Set before the dialog so that its positive button knows to place the call.
			mState = CALL_LAUNCH;
			String mess = mContext.getResources().getString(R.string.contact_us_alert_call_message);
			String posTxt = mContext.getResources().getString(R.string.contact_us_alert_call);
			String negTxt = mContext.getResources().getString(R.string.contact_us_alert_cancel);
			alertDialog(mess, posTxt, negTxt);
			return true;
		case cancelBtn:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Confirm dialog; only the positive button acts, through processPositiveButton and mState.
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
			String phNum = mPhoneNumberTxt.trim();
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL places the call at once instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			callIntent.setData(Uri.parse("tel:" + phNum));
			callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(callIntent);
			// Reset so a later positive click does nothing until the call entry is chosen again.
			mState = NONE_STATE;
		}
			break;
		default:
			break;
		}
	}
}
