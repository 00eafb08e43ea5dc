/*
 * Fetches one establishment's details in the background and shows its about-us text, mission and
 * hours of operation. onCreate reads the establishment id from the intent and starts the task only
 * if the connectivity check passes, then inflates the layout and binds the three text views. The
 * task shows a blocking progress dialog, sends an EstablishmentMessage off the UI thread, then
 * fills the bound views and dismisses the dialog.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentDetail;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentMessage;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityWhoAreWe extends Activity implements Utils {
	/**
	 * Holds -1 when the intent lacks the extra, and that value is still sent in the request path.
	 */
	private int mEstId;
	private ProgressDialog mProgressDialog;
	private TextView mWhoWeAreSummary;
	private TextView mOurMission;
	private TextView mHoursOfOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get the establishment ID
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);

		// check the internet connectivity
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
			// The task starts before setContentView, but onPostExecute is posted to the main
			// thread, so it cannot run until this onCreate returns and the views are bound.
			AboutUsEstablishmentAsyncTask arAsyncTask = new AboutUsEstablishmentAsyncTask();
			// params[0] is the host and params[1] the path, so id 7 gives
			// "/api/v1/establishments/7".
			arAsyncTask.execute("api.sample-host.example", "/api/v1/establishments/"
					+ (mEstId));
		}

		setContentView(R.layout.whoarewe_layout);
		mWhoWeAreSummary = (TextView) findViewById(R.id.whowe_are_title_summary);
		mOurMission = (TextView) findViewById(R.id.whowe_are_mission_summary);
		mHoursOfOperation = (TextView) findViewById(R.id.whowe_are_hrsoper_summary);
	}

	private class AboutUsEstablishmentAsyncTask extends
			AsyncTask<String, String, Void> {
		private EstablishmentMessage mHit;

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String title = "";
			String message = getResources().getString(
					R.string.loading_progress_mess);
			mProgressDialog = ProgressDialog.show(ODMobilityWhoAreWe.this,
					title, message);
			// Not cancelable, so the dialog stays up until onPostExecute cancels it.
			mProgressDialog.setCancelable(false);
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(final String... params) {
			// Runs on a worker thread, and mHit is kept so onPostExecute can read the reply on the
			// main thread.
			mHit = new EstablishmentMessage(params[0], params[1], false,
					EstablishmentMessage.Type.DETAIL);
			mHit.send();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.e("ODMobility", "Loop ");
			EstablishmentDetail detail = mHit.getEstablishmentDetails();
			if (mWhoWeAreSummary != null) {
				mWhoWeAreSummary.setText(detail.getmAboutUs());
			}

			if (mOurMission != null) {
				mOurMission.setText(detail.getmMission());
			}
			if (mHoursOfOperation != null) {
				mHoursOfOperation.setText(detail.getmHoursOfOperations());
			}

			mProgressDialog.cancel();
		}
	}
}
