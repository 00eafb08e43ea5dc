/*
 * Shows an establishment's emergency text and lets the user call the emergency number after
 * confirming it. onCreate first shows the text and number handed on in the intent. When the
 * network check passes, EmergencyContactAsyncTask fetches the details, and its onPostExecute
 * replaces the text with a title, the contact name and the number, and replaces mEmergencyPhNum.
 * The call button shows that number in a dialog, and the dialog's positive button places the call
 * with ACTION_CALL.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentDetail;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentMessage;
import team.creativethoughts.odm.utils.Utils;

/**
 * This class provides emergency information and lets the user call the
 * emergency number.
 * 
 */
public class ODMobilityEmergencyInfo extends Activity implements Utils {

	private Context mContext;

	private Button mCallUs;

	private int mEstId;

	private String mEmergencyInfo, mEmergencyPhNum;

	private TextView mEmeInfoTextView;

	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    setTitle(R.string.emergency_title);
		mContext = getApplicationContext();
		// Defaults to -1 when the extra is absent, and the fetch path is then built with -1.
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		mEmergencyPhNum = getIntent().getStringExtra(
				"intent_key_emergency_ph_numb");
		mEmergencyInfo = getIntent().getStringExtra(
				"intent_key_emergency_info");
		
		setContentView(R.layout.emergency_info);
		// The fetched details replace the text and number that home handed on.
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
			new EmergencyContactAsyncTask().execute("api.provider.example", "/api/v1/establishments/" + mEstId);
		}
	
		mCallUs = (Button) findViewById(R.id.id_emergecy_call_us_button);
		// Disabled first, then enabled straight away when the text view is found, so the intent's
		// number can be called before the fetch ends.
		mCallUs.setEnabled(false);
		// Show text related to Emergency.
		mEmeInfoTextView = (TextView) findViewById(R.id.emergency_text);
		if (mEmeInfoTextView != null) {
			mEmeInfoTextView.setText(mEmergencyInfo);
			mEmeInfoTextView.setVisibility(View.VISIBLE);
			mCallUs.setVisibility(View.VISIBLE);
			mCallUs.setEnabled(true);
		}
		mCallUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The number itself is the dialog message. It is read at click time, so a number
				// fetched later replaces the one from the intent.
				String mess = mEmergencyPhNum;
				String posTxt = mContext.getResources().getString(
						R.string.contact_us_alert_call);
				String negTxt = mContext.getResources().getString(
						R.string.contact_us_alert_cancel);
				alertDialog(mess, posTxt, negTxt);

			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		
	}

	private void alertDialog(String aMess, String aPosButton, String aNegButton) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage(aMess);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(aPosButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// ACTION_CALL places the call directly and needs the CALL_PHONE
						// permission.
						String phNum = mEmergencyPhNum;
						Log.i("ODMobility", "Ph : " + mEmergencyPhNum);
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + phNum));
						callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(callIntent);
					}
				});

		builder.setNegativeButton(aNegButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();

		alert.show();

	}

	private class EmergencyContactAsyncTask extends
			AsyncTask<String, String, Void> {

		/* async task to fetch the establishment details */
		private EstablishmentMessage mHit;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			String load = getResources().getString(
					R.string.loading_progress_mess);
			// Not cancelable, so the screen waits until onPostExecute cancels it.
			mProgressDialog = ProgressDialog.show(
					ODMobilityEmergencyInfo.this, "", load);
			mProgressDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(String... params) {

			
			mHit = new EstablishmentMessage(params[0], params[1],false,EstablishmentMessage.Type.DETAIL);
			mHit.send();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			EstablishmentDetail establishmentDetail = mHit.getEstablishmentDetails();
			String title = getApplicationContext().getResources().getString(
					R.string.emergency_info_text);
			
			StringBuilder display = new StringBuilder();
			display.append(title);
			display.append("\n\n");
			display.append(establishmentDetail.getmEmergencyContactName());
			// Overwritten so that later dialogs and calls use the fetched number.
			mEmergencyPhNum = establishmentDetail.getmEmergencyContactNumber();
			display.append("\n");
			display.append(mEmergencyPhNum);
			if (mEmeInfoTextView != null) {
				mEmeInfoTextView.setText(display.toString());
				mCallUs.setVisibility(View.VISIBLE);
				mCallUs.setEnabled(true);
				mEmeInfoTextView.setVisibility(View.VISIBLE);
			}
			// Cancelling the progress dialog also closes it.
			mProgressDialog.cancel();

		}

	}
}
