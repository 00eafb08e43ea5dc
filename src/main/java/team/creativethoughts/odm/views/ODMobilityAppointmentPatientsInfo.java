/*
 * Receives the appointment details forwarded by the first screen, asks for the patient's name,
 * email and optional phone, and submits the whole appointment in the background. Name, email and
 * phone are kept across visits in the private odmobility preferences. They are saved on pause and
 * before each submit, and restored on create and on every resume, with PREF_SAVED marking that
 * something was stored. Submitting runs validateInputs, which copies the fields into member
 * strings, then the network check, then the task. The task reads those strings, posts the
 * appointment, and on a 200 reply returns to the home screen.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.appointments.Appointment;
import team.creativethoughts.odm.serverrequest.appointmentwithdoctor.AppointmentWithDoctor;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityAppointmentPatientsInfo extends Activity implements Utils {
	
	private EditText mFirstName;
	private EditText mLastName;
	private EditText mPhNum;
	private EditText mEMailAdd;
	
	private Button mSubmitRequestBtn;
	
	private int mEstId;
	private int mDocId;
	private String mDateTime = null;
	private String mDrName = null;
	private String mPurpose = null;
	private String mPatientFirstName = null;
	private String mPatientLastName = null;
	private String mPatientEmail = null;
	
	private String mPatientPhNum = null;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute before the result is checked, so it
	 * closes on both success and failure.
	 */
	private ProgressDialog mProgressDialog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Falls back to -1 when missing. It builds the appointments path, becomes the Appointment
		// id, and is passed back to the home screen.
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		setTitle(R.string.appointment_title);

		mDateTime = getIntent().getStringExtra("intent_date_time");
		mDrName = getIntent().getStringExtra("intent_dr_namet");
		mPurpose = getIntent().getStringExtra("intent_purpose");
		// Forwarded with the request as its decimal string.
		mDocId = getIntent().getIntExtra("intent_key_doc_id", -1);
		
		// init view members.
		setContentView(R.layout.appointment_patient_info);
		
		mFirstName = (EditText) findViewById(R.id.appoint_patient_info_edit_first_name);
		mLastName = (EditText) findViewById(R.id.appoint_patient_info_edit_last_name);
		mEMailAdd = (EditText) findViewById(R.id.appoint_patient_info_edit_email_address);
		mPhNum = (EditText) findViewById(R.id.appoint_patient_info_edit_ph_num);
		mSubmitRequestBtn = (Button) findViewById(R.id.appoint_patient_info_btn_submit_request);
		
		mSubmitRequestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validate the inputs.
				boolean success = validateInputs();
				if (success) {
					// Saved before sending, so the typed patient details survive even if the
					// request fails or the screen closes.
					saveItems();

					// Submit the appointment request.
					if (NetConnectivityCheck.checkNet(getApplicationContext(), 
							ODMobilityAppointmentPatientsInfo.this)) {
						new AppointmentRequestAsyncTask().execute("api.clinic-booking.example",
								"/api/v1/establishments/" + mEstId + "/appointments/");
					}
				}
			}
		});
		
		// Fills the fields from stored values. onResume runs the same fill again right after, so
		// both paths end in checkAndPopulatePrefItems.
		initSharePref();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Restores on every return to the screen. A stored value replaces the field text only when
		// it is longer than one character.
		checkAndPopulatePrefItems();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Saving on pause keeps whatever was typed for the next visit, including when the user
		// leaves without submitting.
		saveItems();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initSharePref() {
		loadSharePref();
	}

	/**
	 * Clears PREF_SAVED and the four stored values together. With PREF_SAVED false,
	 * checkAndPopulatePrefItems leaves the fields as they are.
	 */
	private void resetSharePref() {
		SharedPreferences settings = getSharedPreferences("odmobility", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("PREF_SAVED", false);
		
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
			
		// Commit the edits!
		editor.commit();
	}

	private void saveItems() {
		SharedPreferences settings = getSharedPreferences("odmobility", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// PREF_SAVED is set even when no field qualifies below, so values stored by earlier saves
		// stay in use.
		editor.putBoolean("PREF_SAVED", true);
		
		// Only text longer than one character overwrites the stored value. An empty or
		// one-character field keeps the earlier value; for example, clearing the phone field does
		// not erase a saved number.
		if (mFirstName != null && mFirstName.getText().toString().length() > 1) {
			editor.putString("FIRST_NAME_KEY", mFirstName.getText().toString());
		}
		if (mLastName != null && mLastName.getText().toString().length() > 1) {
			editor.putString("LAST_NAME_KEY", mLastName.getText().toString());
		}
		if (mPhNum != null && mPhNum.getText().toString().length() > 1) {
			editor.putString("PHONE_NUM_KEY", mPhNum.getText().toString());
		}
		if (mEMailAdd != null && mEMailAdd.getText().toString().length() > 1) {
			editor.putString("EMAIL_ADD_KEY", mEMailAdd.getText().toString());
		}
		
		// Commit the edits!
		editor.commit();
	}

	private void loadSharePref() {
		SharedPreferences settings = getSharedPreferences("odmobility", MODE_PRIVATE);
		// Without PREF_SAVED nothing was stored yet, so the fields keep their layout defaults.
		boolean chk = settings.getBoolean("PREF_SAVED", false);

		if (chk) {
			// data has been saved.
			checkAndPopulatePrefItems();
		}
	}
	
	private void checkAndPopulatePrefItems() {
		SharedPreferences settings = getSharedPreferences("odmobility", MODE_PRIVATE);
		boolean chk = settings.getBoolean("PREF_SAVED", false);
		
		if (chk) {
			if (mFirstName != null) {
				String fName = settings.getString("FIRST_NAME_KEY", "");
				// Uses the same length rule as saveItems. The empty default never qualifies, so a
				// missing key leaves the field text untouched.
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
	
	// Stops at the first invalid field.
	private boolean validateInputs() {
		if (mFirstName != null) {
			mPatientFirstName = mFirstName.getText().toString();
			// Each required field needs at least one character. On failure this shows that field's
			// message and returns false, so the click handler neither saves nor sends.
			if (mPatientFirstName.length() < 1) {
				String errorMessage = getResources().
						getString(R.string.appointment_patients_info_fist_name_error_message);
				showValdationError(errorMessage);
				mFirstName.setFocusable(true);
				return false;
			}
		}
		
		if (mLastName != null) {
			mPatientLastName = mLastName.getText().toString(); 
			if (mPatientLastName.length() < 1) {
				String errorMessage = getResources().
						getString(R.string.appointment_patients_info_last_name_error_message);
				showValdationError(errorMessage);
				mLastName.setFocusable(true);
				return false;
			}
		}
		
		if (mEMailAdd != null) {
			mPatientEmail = mEMailAdd.getText().toString();
			if (mPatientEmail.length() < 1) {
				String errorMessage = getResources().
						getString(R.string.appointment_patients_info_email_error_message);
				showValdationError(errorMessage);
				mEMailAdd.setFocusable(true);
				return false;
			} else {
				// Validate email.
				if (!validateEmailAddress(mPatientEmail)) {
					String errorMessage = getResources().
							getString(R.string.appointment_patients_info_ph_num_message);
					showValdationError(errorMessage);
					mEMailAdd.setFocusable(true);
					return false;
				}
			}
		}

		// Phone is optional.
		if (mPhNum != null) {
			// Read without any check, so an empty phone field is sent as an empty string.
			mPatientPhNum = mPhNum.getText().toString();
		}

		return true;
	}
	
	// Validate email address.
	private boolean validateEmailAddress(String emailAdd) {
		boolean ret = true;
		final String regexStr = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
		
        try {
        	Pattern p = Pattern.compile(regexStr);
    		Matcher m = p.matcher(emailAdd);
    		ret= m.matches();
        } catch (Exception e) {
        	e.printStackTrace();
        	ret = false;
        }
        
        return ret;
	}
	
	/**
	 * Both handlers are empty, so OK or back only closes the dialog and the user stays on the form
	 * to correct it.
	 */
	private void showValdationError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.request_rx_error_ok_btn, new
				DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	 * Sends the appointment request to the server off the UI thread,
	 * then returns to the home screen.
	 */
	private class AppointmentRequestAsyncTask extends AsyncTask<String, String, Void> {
        private boolean mSent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            // Show a loading progress while the request is sent.
            String load = getResources().
            		getString(R.string.loading_progress_mess);
            mProgressDialog = ProgressDialog.show(ODMobilityAppointmentPatientsInfo.this,
            		"", load);
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... param) {
        	// Reads the strings set by validateInputs. The task starts only after that returned
        	// true, so they hold the current field text; date, time and purpose come from the
        	// intent.
        	Appointment app = new Appointment();
        	app.setmId(mEstId);
        	app.setmFirstName(mPatientFirstName);
        	app.setmLastName(mPatientLastName);
        	app.setmEmail(mPatientEmail);
        	app.setmPhone(mPatientPhNum);
        	app.setmDateOfVisit(mDateTime);
        	app.setmPurposeOfVisit(mPurpose);
        	
        	// param[0] is the host and param[1] the path, in the order execute passes them. The
        	// doctor id travels as its decimal string.
        	AppointmentWithDoctor appDoc = new AppointmentWithDoctor(param[0], param[1], 
        			false, app, Integer.toString(mDocId));
        	// send() builds the body itself. Only a 200 reply counts as sent.
        	appDoc.send();
        	// mSent is written here and read in onPostExecute, which AsyncTask runs on the UI
        	// thread after this returns.
        	mSent = appDoc.getResponseStatusCode() == 200;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) { 
        	// We want to close this progress dialog here.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (!mSent) {
                // The form stays filled in, so the user can submit again.
                Toast.makeText(getApplicationContext(), "Sending failed!", Toast.LENGTH_LONG).show();
                return;
            }

            // Reached only when the server answered 200.
            Toast toast = Toast.makeText(getApplicationContext(), "Sent Request!", Toast.LENGTH_LONG);
            toast.show();
        	
        	Intent back_to_home = new
    				Intent(ODMobilityAppointmentPatientsInfo.this, ODMobilityHome.class);
        	back_to_home.putExtra("intent_key_establish_id", mEstId);
        	// Bring back the home under this screen, with its details, instead of a new one.
        	back_to_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	startActivity(back_to_home);
        	
        	// Closes this form, so going back from the home screen does not reopen a request that
        	// was already submitted.
        	finish();
        }
    }
}
