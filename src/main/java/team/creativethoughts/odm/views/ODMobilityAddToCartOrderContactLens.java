/*
 * Shows the contact-lens cart stored behind AddToCartContentProvider with subtotal, tax and total,
 * and lets the user go on to payment or back to ordering. Each time the screen resumes it queries
 * the cart and sums amount times quantity over all rows into mSubTotal. It then derives tax and
 * total from the sales-tax percentage the intent supplied, and binds the same cursor to the inner
 * adapter, which formats one row per cart record. The payment button forwards the totals kept in
 * fields. The add-more button reopens the ordering screen with the same establishment id and tax
 * rate, and closes this one.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.database.AddToCartContentProvider;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityAddToCartOrderContactLens extends Activity implements
		View.OnClickListener, Utils {
	private ListView mListView;
	private Button mAddMoreItem, mPaymentInfoButton;
	private Drawable mPlaceHolder;
	private String mQuantity;
	/**
	 * mTotalValue, mSubTotal and mTax are written by calSubTotalTaxEtc and calTax and read in
	 * onClick when building the payment intent.
	 */
	private double mTotalValue = 0.00000;
	private TextView mTotalText, mSubTotalText, mTaxText;
	private Intent mIntentData;
	private double mSubTotal = 0.00000;
	private double mTax = 0.0000;
	private int mEstId;
	/**
	 * Sales-tax percentage as text, such as "8"; parsed in calTax and forwarded unchanged to the
	 * ordering screen.
	 */
	private String mSalesTaxPer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 when the intent has no id.
		mEstId = getIntent().getIntExtra(INTENT_KEY_ESTABLISH_ID, 1);
		mSalesTaxPer = getIntent().getStringExtra(INTENT_KEY_SALES_TAX);
		setContentView(R.layout.addtocartcontactlens);
		mPlaceHolder = getResources().getDrawable(R.drawable.place_holder_thumbcontact);
		mListView = (ListView) findViewById(R.id.add_to_cart_list_view);
		mSubTotalText = (TextView) findViewById(R.id.subtotal_text_ac);
		mTotalText = (TextView) findViewById(R.id.total_text_ac);
		mTaxText = (TextView) findViewById(R.id.tax_text_ac);
		mPaymentInfoButton = (Button) findViewById(R.id.paymentInfo);
		mAddMoreItem = (Button) findViewById(R.id.add_more_to_cart_ac);
		mPaymentInfoButton.setOnClickListener(this);
		mAddMoreItem.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate makes the list and totals pick up items added
		// while another screen was in front.
		populateListItemsFromDb();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the subtotal is cleared; tax and total keep their values until the next resume
		// recomputes them.
		mSubTotal = 0.00;
	}

	/* populate items using the cursor */
	private void populateListItemsFromDb() {
		// columns of the cart table to query.
		
		String[] projection = new String[] {
				"quantity",
				"total",
				"subtotal",
				"_id",
				"tax",
				"establishments_products_id",
				"product_id",
				"brand",
				"name",
				"amount",
				"imageUrl",
		};

		// query the cart content provider.
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(AddToCartContentProvider.CONTENT_URI, projection,
				null, null, null);

		// let the activity manage the cursor's lifecycle.
		startManagingCursor(cur);

		// On an empty cart nothing is recomputed or bound, so the list adapter and the three price
		// labels stay as they were.
		if (!cur.moveToFirst()) {
			Log.e("ODMobility", "Table has no records");
		} else {
			calSubTotalTaxEtc(cur);
			// The summing loop leaves the cursor past the last row, so it is rewound before the
			// adapter takes it.
			cur.moveToFirst();
			mListView.setAdapter(new ODMobilityCartListAdapter(
					getApplicationContext(), cur));
			mListView.invalidate();
		}
	}

	private void calSubTotalTaxEtc(Cursor cur) {
		// Reset so every call sums from scratch; rows (12.50, 2) and (30.00, 1) give 12.50*2 +
		// 30.00*1 = 55.00.
		mSubTotal = 0.0;
		try {
			if (cur.moveToFirst()) {
				do {
					String price_of_each_item = cur
							.getString(cur
									.getColumnIndex("amount"));
					int quan = Integer.parseInt(cur.getString(cur
							.getColumnIndex("quantity")));

					double tot_val_per_prod = Double
							.parseDouble(price_of_each_item);

					double amount = tot_val_per_prod * quan;
					mSubTotal += amount;
				} while (cur.moveToNext());
			}

		} catch (NumberFormatException e) {
			// A non-numeric amount or quantity ends the loop at that row; rows summed before it
			// stay in mSubTotal and tax is still computed.
			e.printStackTrace();
		}

		calTax();

	}

	/**
	 * Worked example: subtotal 50.00 with mSalesTaxPer "8" gives tax 4.00 and total 54.00. All
	 * three labels use the "0.00" pattern, so these show "$4.00" and "$54.00", and a sum such as
	 * 113.49 + 9.36 shows "$122.85", not Double's "122.85000000000001".
	 */
	private void calTax() {
		if (mSubTotalText != null) {
			DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			mSubTotalText.setText("$" + twoDForm.format(mSubTotal));
			mSubTotalText.invalidate();
		}
		// 6 is used when mSalesTaxPer is null or not a number; the catch covers both cases.
		float taxPer = 6;
		try {
			taxPer = (float) Double.parseDouble(mSalesTaxPer);
		} catch (NumberFormatException | NullPointerException e) {
			Log.e("ODMobility", "Error in calculating tax! = mSalesTaxPer : "
					+ mSalesTaxPer);
		}

		mTax = (mSubTotal * taxPer / 100);
		DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// Tax is rounded to two decimals before it is added, so the total equals the shown
		// subtotal plus the shown tax. Example: 33.33 at 6% is 1.9998, stored as 2.00, and the
		// total shows as $35.33.
		mTax = Double.parseDouble(twoDForm.format(mTax));
		mTotalValue = mSubTotal + mTax;

		if (mTaxText != null) {
			mTaxText.setText("$" + twoDForm.format(mTax));
			mTaxText.invalidate();
		}
		if (mTotalText != null) {
			mTotalText.setText("$" + twoDForm.format(mTotalValue));
			mTotalText.invalidate();
		}
	}

	private class ODMobilityCartListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Cursor mAdapterCursor;

		/**
		 * Loads product images from their URLs into the rows; one instance serves every row of
		 * this adapter.
		 */
		private DrawableBackgroundDownloader mDocPhoto;

		public ODMobilityCartListAdapter(Context context, Cursor c) {

			mInflater = LayoutInflater.from(context);
			mDocPhoto = new DrawableBackgroundDownloader();
			// The adapter reads the activity's managed cursor directly and does not close it.
			mAdapterCursor = c;
		}

		@Override
		public int getCount() {
			int ret = 0;
			if (mAdapterCursor != null) {
				ret = mAdapterCursor.getCount();
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(
						R.layout.add_to_cart_list_layout, null);
				holder = new ViewHolder();
				holder.mProductImage = (ImageView) convertView
						.findViewById(R.id.add_2_cart_listimage_contact_lens_ac);
				holder.mProductName = (TextView) convertView
						.findViewById(R.id.add_2_cart_listname_contact_lenses_ac);
				holder.mProductQuantity = (TextView) convertView
						.findViewById(R.id.add_2_cart_listprice_per_box_no_items_edit_ac);
				holder.mAmount = (TextView) convertView
						.findViewById(R.id.add_2_cart_listprice_per_box_edit_ac);
				convertView.setTag(holder);
			}
			// Rows share one cursor, so it is moved to this row's position before any column is
			// read.
			mAdapterCursor.moveToPosition(position);

			/****************** Display Image *******************************/
			String url = mAdapterCursor.getString(mAdapterCursor
					.getColumnIndex("imageUrl"));
			if (url != null) {
				mDocPhoto.loadDrawable(url, holder.mProductImage, mPlaceHolder);
			} else {
				holder.mProductImage.setImageDrawable(mPlaceHolder);
			}
			
			/*************** Display brand of the product *******************/
			String productName = mAdapterCursor.getString(mAdapterCursor
					.getColumnIndex("brand"));
			if (productName != null) {
				holder.mProductName.setText(productName);
			}

			// Builds the unit line, for example "$12.50 * 2" for amount 12.50 and quantity 2.
			StringBuilder mul = new StringBuilder("$");
			String price_of_each_item = mAdapterCursor.getString(mAdapterCursor
					.getColumnIndex("amount"));
			mul.append(price_of_each_item);
			mul.append(" * ");
			String productQuantity = mAdapterCursor.getString(mAdapterCursor
					.getColumnIndex("quantity"));
			mul.append(productQuantity);
			// The unit line is set only when a quantity is present.
			if (productQuantity != null) {
				holder.mProductQuantity.setText(mul.toString());
			}

			double tot_val_per_prod = Double.parseDouble(price_of_each_item);
			double quan = Double.parseDouble(productQuantity);

			double amount = tot_val_per_prod * quan;

			DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			// The row amount is rounded the same way as the totals; 12.50 * 2 shows as $25.00.
			amount = Double.parseDouble(twoDForm.format(amount));
			holder.mAmount.setText("$" + twoDForm.format(amount));

			return convertView;
		}

		class ViewHolder {

			ImageView mProductImage;
			TextView mProductName;
			TextView mProductQuantity;
			TextView mAmount;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentInfo:
			Intent submitOrder = new Intent(this,
					ODMobilityPaymentInfo.class);
			submitOrder.putExtra(INTENT_KEY_ESTABLISH_ID, mEstId);
			submitOrder.putExtra("data", mIntentData);
			submitOrder.putExtra("quantity", mQuantity);
			// Total, subtotal and tax come from the fields set by the most recent calculation.
			submitOrder.putExtra("total", mTotalValue);
			submitOrder.putExtra("subtotal", mSubTotal);
			submitOrder.putExtra("tax", mTax);
			startActivity(submitOrder);
			break;
		case R.id.add_more_to_cart_ac:
			Intent orderContactLens = new Intent(this,
					ODMobilityOrderContactLens.class);
			orderContactLens.putExtra(INTENT_KEY_ESTABLISH_ID, mEstId);
			orderContactLens.putExtra(INTENT_KEY_SALES_TAX, mSalesTaxPer);
			startActivity(orderContactLens);
			// finish() takes this cart screen off the back stack, so Back from the ordering screen
			// skips it.
			finish();
			break;
		}
	}
}
