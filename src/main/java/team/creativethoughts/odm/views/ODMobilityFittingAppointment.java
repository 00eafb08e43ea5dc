/*
 * Collects a fitting-appointment request (a date and time, plus the patient's first name, last
 * name, email and an optional phone number) and posts it to an establishment's fitting_requests
 * endpoint. Tapping the date field opens a date picker, whose callback opens a time picker, and
 * the chosen moment is written back into the field as formatted text. Form values are saved to the
 * "odmobility" shared preferences on pause and before each submit, and restored on create and on
 * resume, so a half-filled form survives leaving the screen. Submit validates the fields in order,
 * checks connectivity, then runs a background task that sends the validated values and, on a 200
 * reply, returns to the home screen.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.fittingappointments.FittingAppointment;
import team.creativethoughts.odm.serverrequest.fittingappointmentwithdoctor.FittingAppointmentWithDoctor;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityFittingAppointment extends Activity implements Utils {

	private EditText mDatePicker = null;
	private EditText mFirstName = null;
	private EditText mLastName = null;
	private EditText mEMailAdd = null;
	private EditText mPhNum = null;

	/**
	 * Filled by validateInputs from the form and read by the background task, so they hold the
	 * last validated values rather than the live text.
	 */
	private String mDateTime = null;
	private String mDrName = null;
	/**
	 * Stays -1 when the launching intent has no product id; it is sent as a decimal string, so -1
	 * becomes "-1".
	 */
	private int mProductId = -1;
	private String mPatientFirstName = null;
	private String mPatientLastName = null;
	private String mPatientEmail = null;
	private String mPatientPhNum = null;

	private Button mSubmitRequestBtn = null;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Set to 2 in onCreate; it is used both as the appointment id and, as a string, as the doctor
	 * id passed to the sender.
	 */
	private int mDocId = 0;
	/**
	 * Is -1 when the intent lacks the establishment id; it is built straight into the request
	 * path.
	 */
	private int mEstId;

	/**
	 * Calendar & Date time for displaying date
	 */
	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * Shared by both picker listeners: the date picker sets the day fields, the time picker sets
	 * hour and minute, and updateDate formats the whole moment in the device's default locale.
	 */
	private DateFormat mDateAndTime = DateFormat.getDateTimeInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		mProductId = getIntent().getIntExtra("intent_product_id", -1);
		mDocId = 2;
		setContentView(R.layout.appointment_from_style_centre);
		mDatePicker = (EditText) findViewById(R.id.appoint_from_style_edit_date_time);
		mFirstName = (EditText) findViewById(R.id.appoint_from_style_edit_first_name);
		mLastName = (EditText) findViewById(R.id.appoint_from_style_edit_last_name);
		mEMailAdd = (EditText) findViewById(R.id.appoint_from_style_edit_email_address);
		mPhNum = (EditText) findViewById(R.id.appoint_from_style_edit_ph_num);
		mDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at mCalendar's values, which are the current moment on first
				// use and the previous choice afterwards.
				new DatePickerDialog(ODMobilityFittingAppointment.this,
						mDatePickerListener, mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		mSubmitRequestBtn = (Button) findViewById(R.id.appoint_from_style_btn_submit_request);
		mSubmitRequestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// saveItems runs only after validation passes, so the stored draft matches what is
				// sent; the task starts only when checkNet returns true.
				if (validateInputs()) {
					saveItems();
					if (NetConnectivityCheck.checkNet(
							getApplicationContext(),
							ODMobilityFittingAppointment.this)) {
						// The first parameter is the host and the second the path; for example,
						// mEstId 7 gives /api/v1/establishments/7/appointments/fitting_requests.
						new FittingAppointmentAsyncTask()
								.execute(
										new String[] {
												"api.odmobility.com",
												"/api/v1/establishments/"
														+ mEstId
														+ "/appointments/fitting_requests" });
					}
				}
			}
		});
		// Restores a saved draft here, and onResume restores it again after it.
		initSharePref();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkAndPopulatePrefItems();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Date Picker
	DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Opening the time picker from here makes picking a date lead into picking a time, and
			// false asks for a 12-hour clock. Cancelling the time picker leaves mCalendar with the
			// new date while the field keeps its old text.
			new TimePickerDialog(ODMobilityFittingAppointment.this,
					mTimePickerListener, mCalendar.get(Calendar.HOUR_OF_DAY),
					mCalendar.get(Calendar.MINUTE), false).show();
		}

	};

	// Time Picker
	TimePickerDialog.OnTimeSetListener mTimePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mCalendar.set(Calendar.MINUTE, minute);
			updateDate();
		}

	};

	private void updateDate() {
		if (mDatePicker != null) {
			mDatePicker.setText(mDateAndTime.format(mCalendar.getTime()));
			// With focus turned off, the field no longer takes keyboard input, and later taps go
			// to the click listener, which reopens the picker.
			mDatePicker.setFocusable(false);
		}
	}

	private void initSharePref() {
		loadSharePref();
	}

	private void loadSharePref() {
		// Only the PREF_SAVED flag is read here; checkAndPopulatePrefItems checks the same flag
		// again before filling fields.
		SharedPreferences settings = getSharedPreferences("odmobility",
				MODE_PRIVATE);
		boolean chk = settings.getBoolean("PREF_SAVED", false);
		if (chk) {
			checkAndPopulatePrefItems();
		}
	}

	/**
	 * Clears the flag and blanks the stored value of each field that exists; blank strings fail
	 * the length > 1 test on restore, so nothing would be written back into the form.
	 */
	private void resetSharePref() {
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences("odmobility",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("PREF_SAVED", false);

		if (mDatePicker != null) {
			editor.putString("DATE_TIME_KEY", "");
		}
		if (mFirstName != null) {
			editor.putString("FIRST_NAME_KEY", "");
		}
		if (mLastName != null) {
			editor.putString("LAST_NAME_KEY", "");
		}
		if (mPhNum != null) {
			editor.putString("PHONE_NUM_KEY", "");
		}
		if (mEMailAdd != null) {
			editor.putString("EMAIL_ADD_KEY", "");
		}
		editor.commit();
	}

	private void saveItems() {
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences("odmobility",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The flag is set even when every field is blank.
		editor.putBoolean("PREF_SAVED", true);

		// A value of zero or one character is not written, so whatever was stored under that key
		// before stays in place.
		if ((mDatePicker != null) && mDatePicker.getText().toString().length() > 1) {
			editor.putString("DATE_TIME_KEY", mDatePicker.getText().toString());
		}
		if ((mFirstName != null) && mFirstName.getText().toString().length() > 1) {
			editor.putString("FIRST_NAME_KEY", mFirstName.getText().toString());
		}
		if ((mLastName != null) && mLastName.getText().toString().length() > 1) {
			editor.putString("LAST_NAME_KEY", mLastName.getText().toString());
		}
		if ((mPhNum != null) && mPhNum.getText().toString().length() > 1) {
			editor.putString("PHONE_NUM_KEY", mPhNum.getText().toString());
		}
		if ((mEMailAdd != null) && mEMailAdd.getText().toString().length() > 1) {
			editor.putString("EMAIL_ADD_KEY", mEMailAdd.getText().toString());
		}// Commit the edits
		editor.commit();
	}

	private void checkAndPopulatePrefItems() {
		SharedPreferences settings = getSharedPreferences("odmobility",
				MODE_PRIVATE);
		// Without the flag nothing is restored, even if old keys still hold values.
		boolean chk = settings.getBoolean("PREF_SAVED", false);
		if (chk) {
			if (mDatePicker != null) {
				String date_time = settings.getString("DATE_TIME_KEY", "");
				// A stored value replaces whatever the field currently shows, and only when it is
				// longer than one character.
				if (date_time.length() > 1) {
					mDatePicker.setText(date_time);
				}
			}
			if (mFirstName != null) {
				String fName = settings.getString("FIRST_NAME_KEY", "");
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
			if (mPhNum != null) {
				String pNum = settings.getString("PHONE_NUM_KEY", "");
				if (pNum.length() > 1) {
					mPhNum.setText(pNum);
				}
			}
			if (mEMailAdd != null) {
				String eAdd = settings.getString("EMAIL_ADD_KEY", "");
				if (eAdd.length() > 1) {
					mEMailAdd.setText(eAdd);
				}
			}
		}
	}

	/**
	 * Checks date, first name, last name, then email, stopping at the first failure with an alert.
	 * Each check also copies the field text into its m-field, so on success all values, including
	 * the phone, are set for the background task. The date and the names are only tested for being
	 * non-empty.
	 */
	private boolean validateInputs() {
		boolean ret = true;
		if (mDatePicker != null) {
			mDateTime = mDatePicker.getText().toString();
			if (mDateTime.length() < 1) {
				String errorMessage = getResources()
						.getString(
								R.string.appointment_date_time_error_message);
				showValdationError(errorMessage);
				mDatePicker.setFocusable(true);
				ret = false;
				return ret;
			}
		}
		if (mFirstName != null) {
			mPatientFirstName = mFirstName.getText().toString();
			if (mPatientFirstName.length() < 1) {
				String errorMessage = getResources()
						.getString(
								R.string.appointment_patients_info_fist_name_error_message);
				showValdationError(errorMessage);
				mFirstName.setFocusable(true);
				ret = false;
				return ret;
			}
		}
		if (mLastName != null) {
			mPatientLastName = mLastName.getText().toString();
			if (mPatientLastName.length() < 1) {
				String errorMessage = getResources()
						.getString(
								R.string.appointment_patients_info_last_name_error_message);
				showValdationError(errorMessage);
				mLastName.setFocusable(true);
				ret = false;
				return ret;
			}
		}
		if (mEMailAdd != null) {
			mPatientEmail = mEMailAdd.getText().toString();
			if (mPatientEmail.length() < 1) {
				String errorMessage = getResources()
						.getString(
								R.string.appointment_patients_info_email_error_message);
				showValdationError(errorMessage);
				mEMailAdd.setFocusable(true);
				ret = false;
				return ret;
			} else if (!validateEmailAddress(mPatientEmail)) {
				String errorMessage = getResources()
						.getString(
								R.string.appointment_patients_info_ph_num_message);
				showValdationError(errorMessage);
				mEMailAdd.setFocusable(true);
				ret = false;
				return ret;
			}

		}
		// The phone number is optional and sent as entered
		if (mPhNum != null) {
			mPatientPhNum = mPhNum.getText().toString();
		}

		return ret;
	}

	private boolean validateEmailAddress(String emailAdd) {
		String regexStr = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
				+ "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
				+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+";
		boolean matches = false;
		try {
			Pattern p = Pattern.compile(regexStr);
			Matcher m = p.matcher(emailAdd);
			matches = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matches;
	}

	private class FittingAppointmentAsyncTask extends
			AsyncTask<String, String, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the UI thread.
		 */
		private boolean mSent;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String load = getResources().getString(
					R.string.loading_progress_mess);
			mProgressDialog = ProgressDialog.show(
					ODMobilityFittingAppointment.this, "", load);
			// Non-cancelable, so the user cannot get back to the form while the request is in
			// flight.
			mProgressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Reads the activity fields set by validateInputs from the background thread; they do
			// not change during the request because the progress dialog blocks the form.
			FittingAppointment app = new FittingAppointment();
			app.setmId(mDocId);
			app.setmFirstName(mPatientFirstName);
			app.setmLastName(mPatientLastName);
			app.setmEmail(mPatientEmail);
			app.setmPhone(mPatientPhNum);

			app.setmDateOfVisit(mDateTime);
			// Radix 10 gives the plain decimal form, for example 15 becomes "15".
			String prodId = Integer.toString(mProductId, 10);
			app.setmProductId(prodId);

			FittingAppointmentWithDoctor appDoc = new FittingAppointmentWithDoctor(
					params[0], params[1], false, app, Integer.toString(mDocId));
			// send() builds the body itself. Only a 200 reply counts as sent.
			appDoc.send();
			mSent = appDoc.getResponseStatusCode() == 200;
			return null;
		}

		/**
		 * Update the UI
		 */
		@Override
		protected void onPostExecute(Void result) {
			// The isShowing check skips dismissing a dialog that is already gone.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (!mSent) {
				// The form stays filled in, so the user can submit again.
				Toast.makeText(getApplicationContext(), "Sending failed!", Toast.LENGTH_LONG).show();
				return;
			}

			Toast.makeText(getApplicationContext(), "Sent Request!",
					Toast.LENGTH_LONG).show();

			// The Back to Home Screen as the Appointment request is sent
			Intent back_to_home = new Intent(
					ODMobilityFittingAppointment.this,
					team.creativethoughts.odm.views.ODMobilityHome.class);
			// Hands the establishment id back to the home screen along with the flags below.
			back_to_home.putExtra("intent_key_establish_id", mEstId);
			// Bring back the home under this screen, with its details, instead of a new one.
			back_to_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(back_to_home);
			// This is the end point
			finish();
		}
	}// AsyncTask

	/**
	 * The OK button and cancelling both just close the alert; the user then corrects the field and
	 * submits again.
	 */
	private void showValdationError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.request_rx_error_ok_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Do nothing
			}
		});
		builder.show();
	}
}
