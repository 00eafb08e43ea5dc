/*
 * Restores the buyer's name, e-mail, phone and address from shared preferences, saves them on
 * submit and on pause, and turns the cart rows and the amounts passed by the cart screen into an
 * order posted to the server. A tap on submit validates, saves, checks the network and starts
 * OrderAsyncTask: onPreExecute reads the cart and the fields on the main thread, doInBackground
 * posts and empties the cart only on a 200, and onPostExecute reports the outcome and returns home
 * on success.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.database.AddToCartContentProvider;
import team.creativethoughts.odm.database.AddToCartTable;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.orderpost.PostOrderPostMessage;
import team.creativethoughts.odm.serverrequest.orders.Order;
import team.creativethoughts.odm.utils.Utils;

/**
 * Shows the amount of the cart and takes the buyer's details, kept in the "odmobility"
 * preferences for next time, then places the order of the cart's rows on the server. No card is
 * taken here.
 */
public class ODMobilityPaymentInfo extends Activity implements Utils {

	private static final String EMAIL_PATTERN = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";

	/** The fields, in the order of their preference keys below. */
	private static final int[] FIELD_IDS = { R.id.first_name_pl, R.id.last_name_pl,
			R.id.email_addr_pl, R.id.phone_number_pl, R.id.street_pl, R.id.city_pl, R.id.state_pl,
			R.id.zip_code_pl };
	/**
	 * Index i pairs a field with its key, and text(0) to text(3) read first name, last name,
	 * e-mail and phone by that index, so both arrays must keep this order.
	 */
	private static final String[] PREF_KEYS = { PREF_PAYMENT_INFO_MFIRSTNAME,
			PREF_PAYMENT_INFO_MLASTNAME, PREF_PAYMENT_INFO_MEMAILADDRESS,
			PREF_PAYMENT_INFO_MPHONENUMBER, PREF_PAYMENT_INFO_MSTREET, PREF_PAYMENT_INFO_MCITY,
			PREF_PAYMENT_INFO_MSTATE, PREF_PAYMENT_INFO_MZIPCODE };

	private EditText[] mFields = new EditText[FIELD_IDS.length];
	private int mEstId;
	private double mTotal;
	private double mSubTotal;
	private double mTax;
	private ProgressDialog mProgressDialog;
	/** Shown and posted amounts alike always use a point, as the cart does. */
	private final DecimalFormat mTwoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.payment_info);
		setContentView(R.layout.paymentinfo_layout);

		// A missing extra gives -1, which then goes into the order URL as it is.
		mEstId = getIntent().getIntExtra(INTENT_KEY_ESTABLISH_ID, -1);
		// Amounts missing from the intent count as 0; a total of 12.5 shows as $12.50.
		mTotal = getIntent().getDoubleExtra("total", 0);
		mSubTotal = getIntent().getDoubleExtra("subtotal", 0);
		mTax = getIntent().getDoubleExtra("tax", 0);

		TextView amount = (TextView) findViewById(R.id.total_charge_text);
		amount.setText("$" + mTwoDForm.format(mTotal));

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		for (int i = 0; i < FIELD_IDS.length; i++) {
			mFields[i] = (EditText) findViewById(FIELD_IDS[i]);
			mFields[i].setText(settings.getString(PREF_KEYS[i], ""));
		}

		Button submit = (Button) findViewById(R.id.submit_credit_details);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are saved before the network check, so they are kept even when no order
				// is sent.
				if (validateInputs()) {
					saveItems();
					if (NetConnectivityCheck.checkNet(getApplicationContext(), ODMobilityPaymentInfo.this)) {
						new OrderAsyncTask().execute("api.odmobility.com",
								"/api/v1/establishments/" + mEstId + "/orders");
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause keeps typed details when the user leaves without submitting.
		saveItems();
	}

	private void saveItems() {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		for (int i = 0; i < FIELD_IDS.length; i++) {
			editor.putString(PREF_KEYS[i], text(i));
		}
		editor.commit();
	}

	private String text(int field) {
		// Trimmed, so a name of only spaces counts as empty and is stored without its spaces.
		return mFields[field].getText().toString().trim();
	}

	/** Checks first name, last name and e-mail in that order, as the other forms do. */
	private boolean validateInputs() {
		// 0 means no error, as no resource id is 0; only the first failed check is reported.
		int error = 0;
		if (text(0).length() < 1) {
			error = R.string.appointment_patients_info_fist_name_error_message;
		} else if (text(1).length() < 1) {
			error = R.string.appointment_patients_info_last_name_error_message;
		} else if (text(2).length() < 1) {
			error = R.string.appointment_patients_info_email_error_message;
		} else if (!Pattern.matches(EMAIL_PATTERN, text(2))) {
			error = R.string.appointment_patients_info_ph_num_message;
		}
		if (error != 0) {
			new AlertDialog.Builder(this).setMessage(error)
					.setPositiveButton(R.string.request_rx_error_ok_btn, null).show();
		}
		return error == 0;
	}

	/** One order item per cart row: the row id, its quantity and its product id. */
	private Order buildOrder() {
		Cursor cart = getContentResolver().query(AddToCartContentProvider.CONTENT_URI,
				new String[] { AddToCartTable.COLUMN_ID, AddToCartTable.COLUMN_QUANTITY,
						AddToCartTable.COLUMN_PRODUCT_ID }, null, null, null);
		Order order = new Order();
		// The array is sized to the row count and filled by cursor position, so an empty cart
		// gives an order with no items.
		Order.OrderItems[] items = new Order.OrderItems[cart.getCount()];
		while (cart.moveToNext()) {
			items[cart.getPosition()] = order.new OrderItems(cart.getString(0), cart.getString(1),
					cart.getString(2));
		}
		cart.close();
		// Only the first four fields go into the order; the address stays in the preferences.
		// Amounts are sent as two-decimal text.
		return new Order(0, text(0), text(1), text(2), text(3), mTwoDForm.format(mSubTotal),
				mTwoDForm.format(mTax), mTwoDForm.format(mTotal), null, items);
	}

	private class OrderAsyncTask extends AsyncTask<String, String, Void> {
		private Order mOrder;
		private boolean mSent;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built here on the main thread, as it reads the edit fields; doInBackground only uses
			// the result.
			mOrder = buildOrder();
			mProgressDialog = ProgressDialog.show(ODMobilityPaymentInfo.this, "",
					getResources().getString(R.string.loading_progress_mess));
			// Not cancellable, so the screen stays blocked until onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params) {
			PostOrderPostMessage post = new PostOrderPostMessage(params[0], params[1], false, mOrder);
			post.send();
			// Only status 200 counts as placed; any other status, such as 201, keeps the cart and
			// shows the failure toast.
			mSent = post.getResponseStatusCode() == 200;
			// The ordered rows leave the cart; an order that was not placed keeps them.
			if (mSent)
				getContentResolver().delete(AddToCartContentProvider.CONTENT_URI, null, null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (!mSent) {
				Toast.makeText(getApplicationContext(), "Sending failed!", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "Order placed!", Toast.LENGTH_LONG).show();
			Intent back_to_home = new Intent(ODMobilityPaymentInfo.this, ODMobilityHome.class);
			back_to_home.putExtra(INTENT_KEY_ESTABLISH_ID, mEstId);
			// Bring back the home under this screen, with its details, instead of a new one.
			back_to_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(back_to_home);
			// Finishing removes this screen, so back does not return to a submitted form.
			finish();
		}
	}
}
