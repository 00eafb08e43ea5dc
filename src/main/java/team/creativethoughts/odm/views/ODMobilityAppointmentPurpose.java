/*
 * Lets the user tick appointment purposes in a multiple-choice list and sends the ticked purposes
 * back to the calling screen. When the network check passes, onCreate starts an AsyncTask. The
 * task shows a blocking progress dialog, sends the appointments request in the background, then
 * fills the list and dismisses the dialog. Both the back key and the Done button go through
 * onBackPressed, which returns the checked purposes as one newline-separated string under
 * "intent_purpose_result".
 */
package team.creativethoughts.odm.views;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.appointments.Appointment;
import team.creativethoughts.odm.serverrequest.appointments.AppointmentGetMessage;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityAppointmentPurpose extends ListActivity implements
		AdapterView.OnItemClickListener, Utils {

	private ProgressDialog mProgressDialog;
	private ListView mListView;
	private ArrayList<String> mAppointmentPurposeList;
	private Button mDoneBtn;
	private int mEstId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The id goes into the request path, so 12 gives "/api/v1/establishments/12/appointments";
		// a missing extra puts -1 in its place.
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		// Check network
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {

			// Async task to do network operation in background and to get
			// Appointment Purpose List from server
			new AppointmentPurposeAsyncTask()
					.execute("api.odmobility.com", "/api/v1/establishments/"
							+ mEstId + "/appointments");
		}

		
		// execute() has already run onPreExecute and shown the dialog. onPostExecute runs later on
		// the main thread, after onCreate returns, so the list view and purpose list created below
		// exist when it uses them.
		setContentView(R.layout.appointment_purpose);
		mListView = getListView();
		// Multiple-choice mode makes the ListView keep each row's checked state, which onDoneClick
		// reads; a click needs no handling of its own.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mAppointmentPurposeList = new ArrayList<String>();
		mListView.setOnItemClickListener(this);

		mDoneBtn = (Button) findViewById(R.id.appoint_btn_done);
		mDoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		Intent resultIntent = new Intent();

		String result = onDoneClick();
		resultIntent.putExtra("intent_purpose_result", result);
		// The result is set before super.onBackPressed() finishes the activity, so the caller
		// receives it.
		setResult(RESULT_OK, resultIntent);

		super.onBackPressed();

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View listItemView,
			int position, long id) {

	}

	private class AppointmentPurposeAsyncTask extends
			AsyncTask<String, String, Void> {

		private AppointmentGetMessage mHit;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String loadingText = getResources().getString(
					R.string.loading_progress_mess);

			// Show the progress dialog
			mProgressDialog = ProgressDialog.show(
					ODMobilityAppointmentPurpose.this, "",
					loadingText);
			mProgressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params) {
			mHit = new AppointmentGetMessage(params[0], params[1], false,
					AppointmentGetMessage.Type.LIST);
			mHit.send();
			return null;
		}

		@Override
		protected void onPostExecute(Void dataList) {
			Appointment[] appointmentArray = mHit.getAppointMentList();
			for (Appointment listOfAppointments : appointmentArray) {
				mAppointmentPurposeList.add(listOfAppointments
						.getPurposeOfVisit());
			}

			String[] purpose = {
					"Comprehensive Eye Examination",
					"Comprehensive Eye Examination with Contact Lens Evaluation",
					"Contact Lens Trial Evaluation",
					"Office Visit: Dry Eyes, Allergy, Glaucoma, Contact Lens complication, Red Eye, Retinal Evaluation",
					"Routine Dilation: Continuation from Comprehensive Examination",
					"Eye emergency", "Other" };

			String[] array = mAppointmentPurposeList
					.toArray(new String[mAppointmentPurposeList.size()]);

			// The rows come from the fixed purpose array, not from the server's purposes. The list
			// is cleared and refilled from that array so it matches the adapter entry for entry,
			// which keeps onDoneClick's lookups by row position aligned.
			mAppointmentPurposeList.clear();

			for (String items : purpose) {
				mAppointmentPurposeList.add(items);
			}

			mListView.setAdapter(new ArrayAdapter<String>(ODMobilityAppointmentPurpose.this,
					R.layout.simple_list_item_multiple_choice,purpose));

			mListView.invalidate();

			// Hide progressbar
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	private String onDoneClick()

	{

		SparseBooleanArray checked = this.getListView()
				.getCheckedItemPositions();

		StringBuilder response = new StringBuilder();

		// Keys are row positions and values tell whether the row is checked now; a row checked and
		// then unchecked can remain with false, hence the valueAt test. With rows 0 and 2 checked
		// the result is "Comprehensive Eye Examination\nContact Lens Trial Evaluation\n", and with
		// none checked it is empty.
		for (int i = 0; i < checked.size(); i++) {

			if (checked.valueAt(i))
				response.append(mAppointmentPurposeList.get(checked.keyAt(i)))
						.append("\n");
		}
		return response.toString();
	}
}
