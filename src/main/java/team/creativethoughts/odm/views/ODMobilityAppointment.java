/*
 * Collects the date and time, doctor and purpose of visit for one establishment's appointment,
 * then hands them on to the patient-info screen. On creation it reads the establishment id and an
 * optional preselected doctor from the intent. When the network check passes, it also starts a
 * background task that fetches the establishment's doctors into parallel name and id arrays. The
 * doctor field opens a pick dialog over those arrays, and the date field chains a date dialog into
 * a time dialog that share one Calendar. The purpose field opens a separate screen for a result,
 * and Continue is enabled only after that result comes back OK.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.doctors.Doctor;
import team.creativethoughts.odm.serverrequest.doctors.DoctorGetMessage;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityAppointment extends Activity implements Utils {

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING_DOC = 100;
	private static final int STATE_LOADING_COMPLETE_DOC = 200;
	private static final int REQUEST_PURPOSE_OF_VIST = 777;


	/**
	 * Gates the doctor dialog. onPreExecute sets STATE_LOADING_DOC, during which showDocDialog
	 * opens nothing; onPostExecute sets STATE_LOADING_COMPLETE_DOC, and onStop puts it back to
	 * STATE_IDLE.
	 */
	private int mState;
	
	private EditText mDatePicker;
	private EditText mDocPicker;
	private EditText mPurposePicker;
	
	private Button mContinue;
	
	private ProgressDialog mProgressDialog;
	private AsyncTask<String, String, Void> mTask;

	/**
	 * Names and ids are appended in the same loop, so index i in both lists, and later in mCharSeq
	 * and mDocIdSeq, refers to the same doctor. The dialog relies on that pairing to turn a tapped
	 * row into an id.
	 */
	private ArrayList<String> mDocNameList;
	private ArrayList<String> mDocIdList;
	private CharSequence[] mCharSeq;
	private CharSequence[] mDocIdSeq;
	

	/**
	 * Shared by both picker listeners: the date dialog sets year, month and day, then the time
	 * dialog adds hour and minute before updateDate formats the whole value. It starts at the
	 * current moment, so the first dialogs open on today.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private DateFormat mDateAndTime = DateFormat.getDateTimeInstance();

	private int mEstId;
	private String mSelDoc;
	private int mDocId;
	private String mDocNameFromIntent;
	private boolean mFromIntent = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.appointment_title);

		mState = STATE_IDLE;

		// Falls back to -1 when the extra is missing. The value goes into the doctors path and is
		// forwarded to both later screens.
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		mDocNameFromIntent = getIntent().getStringExtra("intent_key_doc_name_picked");
		// Defaults to 0. Continue forwards this value unless a doctor is later picked from the
		// dialog, which overwrites it.
		mDocId = getIntent().getIntExtra("intent_key_doc_id", 0);

		// A name of one character or less counts as no preselection. In that case the doctor
		// dialog opens by itself once loading finishes.
		if (mDocNameFromIntent != null && mDocNameFromIntent.length() > 1) {
			mFromIntent = true;
		}

		// Without a connection no task starts, so the doctor arrays are never built and mState
		// stays idle.
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
			// Get the list of doctors for this establishment.
			mTask = new DoctorsEstablishmentAsyncTask().execute("api.clinic-booking.example",
					"/api/v1/establishments/" + mEstId + "/doctors");
		}
		
		// The lists are created after the task starts. This still works because onPostExecute,
		// which fills them, runs on the UI thread and so cannot run before onCreate returns.
		mDocNameList = new ArrayList<String>();
		mDocIdList = new ArrayList<String>();

		// init view members.
		setContentView(R.layout.appointment);

		mDatePicker = (EditText) findViewById(R.id.appoint_edit_date);
		mDocPicker = (EditText) findViewById(R.id.appoint_edit_doctor);
		mPurposePicker = (EditText) findViewById(R.id.appoint_edit_purpose);
		mContinue = (Button) findViewById(R.id.appoint_btn_continue);
		
		// Set doc name if we come in from doc selection screen.
		if (mFromIntent && mDatePicker != null) {
			mDocPicker.setText(mDocNameFromIntent);
		}

		// Date and time
		mDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ODMobilityAppointment.this, mDatePickerListener,
						mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// Doc picker
		mDocPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first means the field shows a name only once a row is picked in the
				// dialog.
				mDocPicker.setText("");
				showDocDialog();
			}
		});

		// Purpose picker
		mPurposePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPurposePicker.setText("");

				// These values are read only to forward them to the purpose screen. The purpose
				// text was cleared just above, so purpose always goes out as an empty string here.
				String date_time = null;
				String dr_name = null;
				String purpose = null;
				
				if (mDatePicker != null) {
					date_time = mDatePicker.getText().toString();
				}
				
				if (mDocPicker != null) {
					dr_name = mDocPicker.getText().toString(); 
				}
				
				if (mPurposePicker != null) {
					purpose = mPurposePicker.getText().toString();
				}
				
				if (date_time != null && dr_name != null && purpose != null) {
					Intent patinet_info_intent = new
							Intent(ODMobilityAppointment.this, ODMobilityAppointmentPurpose.class);
					patinet_info_intent.putExtra("intent_key_establish_id", mEstId);
					patinet_info_intent.putExtra("intent_date_time", date_time);
					patinet_info_intent.putExtra("intent_dr_namet", dr_name);
					patinet_info_intent.putExtra("intent_purpose", purpose);
					// The chosen purpose comes back through onActivityResult under
					// REQUEST_PURPOSE_OF_VIST.
					startActivityForResult(patinet_info_intent, REQUEST_PURPOSE_OF_VIST);
				}
			}
		});
		
		// Continue
		mContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue is only enabled after a purpose result, so by the time this runs the
				// purpose field holds the returned text.
				Intent patient_info = new
						Intent(ODMobilityAppointment.this, ODMobilityAppointmentPatientsInfo.class);
				String date_time = null;
				String dr_name = null;
				String purpose = null;
				
				if (mDatePicker != null) {
					date_time = mDatePicker.getText().toString();
				}
				
				if (mDocPicker != null) {
					dr_name = mDocPicker.getText().toString(); 
				}
				
				if (mPurposePicker != null) {
					purpose = mPurposePicker.getText().toString();
				}
				
				if (date_time != null && dr_name != null && purpose != null) {
					patient_info.putExtra("intent_key_establish_id", mEstId);
					// Without a pick from the dialog this is the intent's doctor id, else 0.
					patient_info.putExtra("intent_key_doc_id", mDocId);
					patient_info.putExtra("intent_date_time", date_time);
					patient_info.putExtra("intent_dr_namet", dr_name);
					patient_info.putExtra("intent_purpose", purpose);
					startActivity(patient_info);
				}
			}
		});

		// Disable continue when we start.
		mContinue.setEnabled(false);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Back to idle, so the doctor dialog is no longer blocked by a fetch state that was set
		// before the screen stopped.
		mState = STATE_IDLE;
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
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result for any request code, such as the user backing out of the purpose
		// screen, shows a generic error toast instead.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PURPOSE_OF_VIST:
			{
				if (data != null) {
					// The purpose screen returns its choice under intent_purpose_result. Receiving
					// it here is the only path that enables Continue.
					String pickResult = data.getStringExtra("intent_purpose_result");
					if (mPurposePicker != null) {
						mPurposePicker.setText(pickResult);
						if (mContinue != null) {
							mContinue.setEnabled(true);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	// the callback received when the user "sets" the date in the dialog
	DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Chains straight into the time dialog, so one tap on the field sets a full date and
			// time. The final false asks for 12-hour display.
			new TimePickerDialog(ODMobilityAppointment.this, mTimePickerListener, mCalendar.get(Calendar.HOUR_OF_DAY),
					mCalendar.get(Calendar.MINUTE), false).show();
		}
	};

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
			// Once it is unfocusable, the field cannot take keyboard input, so its text changes
			// only through the dialogs.
			mDatePicker.setFocusable(false);
		}
	}

	// Show Doc Dialog 
	private void showDocDialog() {
		// If we are currently getting the doctors we do not allow to open the dialog 
		if (mState != STATE_LOADING_DOC && !isFinishing()) {
			// isFinishing keeps a dialog from being shown on a closing activity, which can occur
			// when the task completes during teardown. The tapped row index picks both the name
			// from mCharSeq and the id from mDocIdSeq.
			new AlertDialog.Builder(this).setTitle(R.string.appointment_pick_doc)
			.setItems(mCharSeq, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSelDoc = (String) mCharSeq[which];
					String docId = (String) mDocIdSeq[which];
					// The id was stored as its decimal string in onPostExecute, so parsing gives
					// back the same int; for example "42" becomes 42.
					mDocId = Integer.parseInt(docId);
					if (mDocPicker != null) {
						mDocPicker.setText(mSelDoc);
						mDocPicker.setEnabled(true);
					}
				}
			}).show();
		}
	}
	
	// Grab the doctor name list.
    private class DoctorsEstablishmentAsyncTask extends AsyncTask<String, String, Void> {
    	/**
    	 * Set in doInBackground and read in onPostExecute. AsyncTask runs those two in that order,
    	 * so the reply is ready when the UI thread reads it.
    	 */
    	private DoctorGetMessage mHit;
    	
        protected void onPreExecute() {
            super.onPreExecute();
            
            // Set before the background work starts, so taps on the doctor field during the fetch
            // do not open the dialog before its arrays exist.
            mState = STATE_LOADING_DOC;
            
            // Show a loading progress while the doctors are being fetched.
            String load = ODMobilityAppointment.this.getResources().
            		getString(R.string.loading_progress_mess);
            mProgressDialog = ProgressDialog.show(ODMobilityAppointment.this, "", load);
            // Not cancelable, so back cannot dismiss it. Only onPostExecute or onDestroy closes
            // it.
            mProgressDialog.setCancelable(false);
        }

        protected Void doInBackground(String... params) {
        	// params[0] is the host and params[1] the path, in the order execute passes them.
        	mHit = new DoctorGetMessage(params[0], params[1], false, DoctorGetMessage.Type.LIST);
        	mHit.send();
        	return null;
        }

        protected void onPostExecute(Void result) {
        	// Names and ids are appended to the lists without clearing them first, so each
        	// finished fetch adds its doctors after any already there.
        	Doctor establishment[] = mHit.getDoctorList();
        	
        	Log.e("ODMobility", "Loop ");
            for (Doctor d: establishment) {
            	String name = d.getmFirstName() + " " + d.getmLastName();
            	mDocNameList.add(name);
            	mDocIdList.add(d.getmId() + "");
            }
            
            // Both arrays are rebuilt from the lists after every fetch. The dialog reads these
            // arrays, not the lists.
            mCharSeq = mDocNameList.toArray(new CharSequence[mDocNameList.size()]);
            
            mDocIdSeq = mDocIdList.toArray(new CharSequence[mDocIdList.size()]);

            mState = STATE_LOADING_COMPLETE_DOC;
            
            // With a name from the intent the dialog is skipped; mDocId then comes from the intent.
            if (!mFromIntent) {
            	// Show the doc picker. 
                showDocDialog();
            }

            // Re-enabled in every case, whether or not the dialog was shown.
            if (mDocPicker != null) {
            	mDocPicker.setEnabled(true);
            }
            
            // Dismissed last, after the arrays and state are ready, so the doctor field cannot be
            // used while they are half built.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
