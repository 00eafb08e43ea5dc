/*
 * Collects a requester's first and last name, email, phone and a document type (Rx or Invoice) for
 * one establishment, then posts them as a document request from a background task. onCreate reads
 * the establishment id from the launching intent, wires the fields and prefills name, phone and
 * email from the "odmobility" shared preferences, which saveItems rewrites on every pause and
 * destroy. The request-for field is filled only through the wheel: tapping it shows the wheel, and
 * the end of each scroll copies chooseType[index] into it. Submit validates, checks connectivity
 * and starts RequestSubmitAsyncTask, which sends the text validateInputs cached.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.documents.RequestDocument;
import team.creativethoughts.odm.serverrequest.documentsrequest.DocumentRequestPostMessage;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityRequestRxOrInvoice extends Activity implements Utils, View.OnFocusChangeListener {
	/**
	 * Establishment id from the launching intent, or -1 when the extra is absent; it goes into
	 * both the request path and the document.
	 */
	private int mEstId;
	private EditText mFirstName;
	private EditText mLastName;
	private EditText mEmailAdd;
	private EditText mPhoneNumber;
	private EditText mReqFor;
	private EditText mNotes;
	private Button mSubmitRequet;

	private WheelView mWheelView;

	/**
	 * Snapshots of the field text taken by validateInputs; the background task reads these rather
	 * than the views, so it sends the values that passed the checks.
	 */
	private String mFirstNameTxt = null;
	private String mLastNameTxt = null;
	private String mEmailAddTxt = null;
	private String mPhoneNumberTxt = null;
	private String mReqForTxt = null;
	private String mNotesTxt = null;

	/**
	 * Wheel entries; the wheel position kept in index picks which string is written into the
	 * request-for field.
	 */
	private String[] chooseType = { "Rx", "Invoice" };

	/**
	 * Latest wheel position, updated on every change, including changes that happen mid-scroll.
	 */
	private int index;

	/**
	 * True between scroll start and scroll finish, and it only suppresses the change log while a
	 * scroll is in progress.
	 */
	private boolean mScrolling;

	/**
	 * Get the data from intent, and initiate.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mEstId = intent.getIntExtra("intent_key_establish_id", -1);
		setContentView(R.layout.request_rx_invoice);

		mFirstName = (EditText) findViewById(R.id.request_rx_invoice_edit_first_name);
		mFirstName.setOnFocusChangeListener(this);

		mLastName = (EditText) findViewById(R.id.request_rx_invoice_edit_last_name);
		mLastName.setOnFocusChangeListener(this);

		mEmailAdd = (EditText) findViewById(R.id.request_rx_invoice_edit_email_add);
		mEmailAdd.setOnFocusChangeListener(this);

		mPhoneNumber = (EditText) findViewById(R.id.request_rx_invoice_edit_phone_num);
		mPhoneNumber.setOnFocusChangeListener(this);

		mReqFor = (EditText) findViewById(R.id.request_rx_invoice_edit_request_for);
		// This field uses a click listener, not the focus listener, so tapping it opens the type
		// wheel after hiding the keypad.
		mReqFor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeWheeler();
			}
		});

		mNotes = (EditText) findViewById(R.id.request_rx_invoice_edit_notes);
		mNotes.setOnFocusChangeListener(this);
		// The notes field is hidden.
		mNotes.setVisibility(View.GONE);
		TextView notesTx = (TextView) findViewById(R.id.request_rx_invoice_txt_notes);
		notesTx.setVisibility(View.GONE);

		mSubmitRequet = (Button) findViewById(R.id.id_btn_request_rx_invoice);
		mSubmitRequet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel is hidden on every submit attempt, whether or not validation then
				// passes.
				mWheelView.setVisibility(View.INVISIBLE);
				if (validateInputs()) {
					// Check the net connectivity before sending the request.
					if (NetConnectivityCheck.checkNet(
							getApplicationContext(),
							ODMobilityRequestRxOrInvoice.this)) {
						// The task gets the host as params[0] and the path as params[1]; the path
						// embeds mEstId, so an id of 42 gives
						// /api/v1/establishments/42/document_requests/.
						new RequestSubmitAsyncTask()
								.execute(
										"api.service.example",
										"/api/v1/establishments/"
												+ mEstId
												+ "/document_requests/");
					}
				}
			}
		});

		mWheelView = (WheelView) findViewById(R.id.rxinvoice_wheeler_type);
		mWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// index is recorded even while scrolling, so onScrollingFinished sees the last
				// position reached.
				index = newValue;
				if (!mScrolling) {
					Log.e("ODMobility", "newValue" + newValue);
				}
			}
		});
		mWheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				mScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// This is the only place the field is written, at the end of a scroll, from the
				// position the changing listener stored last.
				mReqFor.setText(chooseType[index]);
				mScrolling = false;
			}
		});
		// Runs after every field is bound, because the prefill checks each view for null and would
		// skip any view not yet bound.
		initSharePref();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause keeps the typed details even if onDestroy is never reached.
		saveItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveItems();
	}

	/**
	 * Populate the previously stored user details.
	 */
	private void initSharePref() {
		loadSharePref();
	}

	/**
	 * Remove the stored details.
	 */
	@SuppressWarnings("unused")
	private void resetSharePref() {
		// Clears the saved flag, so loadSharePref then skips prefilling entirely, and blanks the
		// four stored values for views that are bound.
		SharedPreferences settings = getSharedPreferences(
				"odmobility", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("PREF_SAVED", false);
		if (mFirstName != null) {
			editor.putString("FIRST_NAME_KEY", "");
		}
		if (mLastName != null) {
			editor.putString("LAST_NAME_KEY", "");
		}
		if (mPhoneNumber != null) {
			editor.putString("PHONE_NUM_KEY", "");
		}
		if (mEmailAdd != null) {
			editor.putString("EMAIL_ADD_KEY", "");
		}
		editor.commit();
	}

	/**
	 * Store the user details
	 */
	private void saveItems() {
		SharedPreferences settings = getSharedPreferences(
				"odmobility", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The flag is set even when no field qualifies, so a later load still runs and finds only
		// empty or earlier values.
		editor.putBoolean("PREF_SAVED", true);
		// Only text longer than one character overwrites the stored value; empty or one-character
		// text leaves the earlier saved value in place. For example, clearing the first name and
		// then pausing keeps the old name.
		if (mFirstName != null && mFirstName.getText().toString().length() > 1) {
			editor.putString("FIRST_NAME_KEY", mFirstName.getText()
					.toString());
		}
		if (mLastName != null && mLastName.getText().toString().length() > 1) {
			editor.putString("LAST_NAME_KEY", mLastName.getText()
					.toString());
		}
		if (mPhoneNumber != null
				&& mPhoneNumber.getText().toString().length() > 1) {
			editor.putString("PHONE_NUM_KEY", mPhoneNumber.getText()
					.toString());
		}
		if (mEmailAdd != null && mEmailAdd.getText().toString().length() > 1) {
			editor.putString("EMAIL_ADD_KEY", mEmailAdd.getText()
					.toString());
		}
		editor.commit();
	}

	/**
	 * Load the stored details.
	 */
	private void loadSharePref() {
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(
				"odmobility", MODE_PRIVATE);
		// Nothing is prefilled until saveItems has run at least once and set this flag.
		boolean silent = settings.getBoolean("PREF_SAVED", false);
		if (silent) {
			checkAndPopulatePrefItems();
		}
	}

	/**
	 * Check & Populate pre-stored items.
	 */
	private void checkAndPopulatePrefItems() {
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(
				"odmobility", MODE_PRIVATE);
		boolean chk = settings.getBoolean("PREF_SAVED", false);
		if (chk) {
			if (mFirstName != null) {
				String fName = settings.getString("FIRST_NAME_KEY", "");
				// Mirrors the save rule: a stored value of one character or less is not put back
				// into the field.
				if (fName.length() > 1) {
					mFirstName.setText(fName);
				}
			}

			if (mLastName != null) {
				String lName = settings.getString("LAST_NAME_KEY", "");
				if (lName.length() > 1) {
					mLastName.setText(lName);
				}
			}

			if (mPhoneNumber != null) {
				String pNum = settings.getString("PHONE_NUM_KEY", "");
				if (pNum.length() > 1) {
					mPhoneNumber.setText(pNum);
				}
			}

			if (mEmailAdd != null) {
				String eAdd = settings.getString("EMAIL_ADD_KEY", "");
				if (eAdd.length() > 1) {
					mEmailAdd.setText(eAdd);
				}
			}
		}
	}

	/**
	 * Validate the input values. if validation fails, show error to the users.
	 */
	private boolean validateInputs() {
		// Checks the fields in form order and stops at the first failure, so only one dialog is
		// shown; each check also caches that field's text for the task.
		boolean ret = true;

		if (mFirstName != null) {
			mFirstNameTxt = mFirstName.getText().toString();
			if (mFirstNameTxt.length() < 1) {
				String errorMessage = getResources()
						.getString(
								R.string.request_rx_invoice_first_name_error_message);
				showValdationError(errorMessage);
				ret = false;
				return ret;
			}
		}

		if (mLastName != null) {
			mLastNameTxt = mLastName.getText().toString();
			if (mLastNameTxt.length() < 1) {
				String errorMessage = getResources()
						.getString(
								R.string.request_rx_invoice_last_name_error_message);
				showValdationError(errorMessage);
				ret = false;
				return ret;
			}
		}

		if (mEmailAdd != null) {
			mEmailAddTxt = mEmailAdd.getText().toString();
			if (mEmailAddTxt.length() < 1) {
				String errorMessage = getResources()
						.getString(
								R.string.request_rx_invoice_email_address_error_message);
				showValdationError(errorMessage);
				ret = false;
				return ret;
			}

			// An empty address gets its own message above, before this format check runs.
			if (!validateEmailAddress(mEmailAddTxt)) {
				String errorMessage = getResources()
						.getString(
								R.string.request_rx_invoice_email_address_error_invalid_message);
				showValdationError(errorMessage);
				ret = false;
				return ret;
			}

		}

		if (mPhoneNumber != null) {
			mPhoneNumberTxt = mPhoneNumber.getText().toString();
			if (mPhoneNumber.length() < 1) {
				String errorMessage = getResources().getString(
						R.string.request_rx_invoice_ph_num_error_message);
				showValdationError(errorMessage);
				ret = false;
				return ret;
			}
		}

		// This field stays empty until a wheel scroll finishes, so this check catches a user who
		// never picked a type.
		if (mReqFor != null) {
			mReqForTxt = mReqFor.getText().toString();
			if (mReqForTxt.length() < 1) {
				String errorMessage = getResources().getString(
						R.string.request_rx_invoice_request_for_error_message);
				showValdationError(errorMessage);
				ret = false;
				return ret;
			}
		}

		if (mNotes != null) {
			mNotesTxt = mNotes.getText().toString();
			mNotesTxt = " ";
			if (mNotesTxt.length() < 1) {
				String errorMessage = getResources().getString(
						R.string.request_rx_invoice_notes_error_message);
				showValdationError(errorMessage);
				ret = false;
				return ret;
			}
		}

		return ret;
	}

	/**
	 * Validation function for Email address.
	 * 
	 * @param emailAdd
	 *            Email address.
	 */
	private boolean validateEmailAddress(String emailAdd) {
		boolean matching = false;
		String regexStr = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
		try {
			Pattern p = Pattern.compile(regexStr);
			Matcher m = p.matcher(emailAdd);
			matching = m.matches();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return matching;
	}

	/**
	 * Show validation error dialog.
	 * 
	 * @param message
	 *            Error message.
	 */
	private void showValdationError(String message) {
		// Both handlers are empty, so OK or cancel only dismisses the dialog; validateInputs has
		// already returned false and the user edits the form and submits again.
		AlertDialog.Builder builder = new AlertDialog.Builder(ODMobilityRequestRxOrInvoice.this);
		builder.setMessage(message);
		// Add the buttons
		builder.setPositiveButton(R.string.request_rx_error_ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		builder.show();

	}

	/**
	 * Internal background async task to form the request to submit the
	 * Document request.
	 * 
	 */
	private class RequestSubmitAsyncTask extends AsyncTask<String, String, Void> {
		/**
		 * Written on the worker thread in doInBackground and read in onPostExecute, which
		 * AsyncTask runs after the background work completes.
		 */
		private boolean mSent;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling the button stops a second submission while this one is in flight;
			// onPostExecute enables it again.
			mSubmitRequet.setEnabled(false);
		}

		@Override
		protected Void doInBackground(String... params) {
			RequestDocument subDoc = new RequestDocument();
			subDoc.setmId(mEstId);
			subDoc.setmFirstName(mFirstNameTxt);
			subDoc.setmLastName(mLastNameTxt);
			subDoc.setmEmail(mEmailAddTxt);
			subDoc.setmPhone(mPhoneNumberTxt);
			subDoc.setmDocumentReqFor(mReqForTxt);
			// Notes are always sent as an empty string, matching the hidden notes field.
			subDoc.setmNotes("");

			DocumentRequestPostMessage subReqPost = new DocumentRequestPostMessage(
					params[0], params[1], false, subDoc);
			// send() builds the body itself. Only a 200 reply counts as submitted.
			subReqPost.send();
			// Any status other than 200 is treated as a failed send.
			mSent = subReqPost.getResponseStatusCode() == 200;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mSubmitRequet != null) {
				mSubmitRequet.setEnabled(true);
			}
			if (!mSent) {
				// The form stays filled in, so the user can submit again.
				Toast.makeText(getApplicationContext(), "Sending failed!", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "Request Submitted!",
					Toast.LENGTH_LONG).show();
			// The activity closes only after a successful send; onPause then saves the details
			// once more.
			finish();
		}
	}

	/**
	 * Show the select document type wheeler
	 */
	private void showTypeWheeler() {
		hideKeypad();
		// Two visible rows, one for each entry in chooseType.
		mWheelView.setVisibleItems(2);
		mWheelView.requestFocus();
		// A fresh adapter is set every time the wheel is opened.
		mWheelView.setViewAdapter(new DocumentTypeAdapter(
				ODMobilityRequestRxOrInvoice.this));
		mWheelView.setVisibility(View.VISIBLE);
	}

	/**
	 * Adapter supplying the document types to the wheeler.
	 * 
	 */
	private class DocumentTypeAdapter extends AbstractWheelTextAdapter {
		/**
		 * getItem indexes this by wheel position, which stays below getItemsCount, so only the
		 * first two entries are read.
		 */
		private int[] icons = new int[] { R.drawable.app_icon,
				R.drawable.app_icon, R.drawable.app_icon, R.drawable.app_icon };

		protected DocumentTypeAdapter(Context context) {
			// The item layout has no text resource of its own here; setItemTextResource names the
			// TextView inside it that receives getItemText.
			super(context, R.layout.scheduler_choose_type, NO_RESOURCE);
			setItemTextResource(R.id.scheduler_interval);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The superclass inflates the row or reuses cachedView and sets its text; this
			// override adds only the icon.
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.flag);
			img.setImageResource(icons[index]);

			return view;
		}

		@Override
		public int getItemsCount() {
			return chooseType.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return chooseType[index];
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open wheel; a second press leaves the activity as usual.
		if (mWheelView != null && mWheelView.isShown()) {
			mWheelView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}

	}

	void hideKeypad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the request-for field's window token because this runs from that field's click.
		imm.hideSoftInputFromWindow(mReqFor.getWindowToken(), 0);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing any field registered here hides the wheel; INVISIBLE keeps its layout space,
		// while back uses GONE.
		if (hasFocus) {
			mWheelView.setVisibility(View.INVISIBLE);
		}
	}
}
