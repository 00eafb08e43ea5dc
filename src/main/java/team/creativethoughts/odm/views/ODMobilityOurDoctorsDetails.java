/*
 * Shows one doctor's details, using the establishment id, doctor id, picked name and profile text
 * passed in the intent. When the network check passes, it fetches the establishment's whole doctor
 * list again. Of those entries, it shows the ones whose "first last" name equals the picked name,
 * ignoring case. The profile text on screen always comes from the intent rather than the response.
 * The appointment button forwards the two ids and the name currently shown to the appointment
 * activity.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.doctors.Doctor;
import team.creativethoughts.odm.serverrequest.doctors.DoctorDetail;
import team.creativethoughts.odm.serverrequest.doctors.DoctorGetMessage;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityOurDoctorsDetails extends Activity implements Utils {
    private TextView mDocSplTxtView;
    private TextView mDocDescTxtView;
    private TextView mDocNameTxtView;
    private ImageView mDocPhotoView;
    private Drawable mListPlaceHolder;
    private int mEstId;
    private int mDocId;
    private Button mGetAppointment;
    private String mDocNamePicked;
    /**
     * Shared by both task classes: each one's onPreExecute replaces it and its onPostExecute
     * cancels it.
     */
    private ProgressDialog mProgressDialog;
    private TextView mDocWindowTitle;
    private String mDocDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each id defaults to -1 when the extra is absent; both are sent on unchanged when the
        // button is pressed.
        mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
        mDocId = getIntent().getIntExtra("intent_key_doc_id", -1);
        mDocNamePicked = getIntent().getStringExtra("intent_key_doc_name_picked");
        mDocDetails = getIntent().getStringExtra("intent_key_doc_details");

        if (NetConnectivityCheck
                .checkNet(getApplicationContext(), ODMobilityOurDoctorsDetails.this)) {
            DoctorsEstablishmentAsyncTask lTask = new DoctorsEstablishmentAsyncTask();
            // The task is not kept in a field, so nothing cancels it when the screen closes.
            lTask.execute("api.service.example", "/api/v1/establishments/" + mEstId + "/doctors");
        }

        setContentView(R.layout.our_docs_details);

        mDocWindowTitle = (TextView) findViewById(R.id.doctitle_type);
        mDocNameTxtView = (TextView) findViewById(R.id.our_doc_details_list_type);
        mDocDescTxtView = (TextView) findViewById(R.id.our_doc_details_list_desc);
        mDocSplTxtView = (TextView) findViewById(R.id.our_doc_details_desc);
        mDocPhotoView = (ImageView) findViewById(R.id.our_doc_details_icon);
        // The placeholder is shown at once and reused as the fallback when a photo is loaded
        // later.
        mListPlaceHolder = getResources().getDrawable(R.drawable.place_holder_thumb);
        mDocPhotoView.setImageDrawable(mListPlaceHolder);
        mDocPhotoView.invalidate();

        mGetAppointment = (Button) (findViewById(R.id.our_doc_get_appointment_btn));
        mGetAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent appointment = new Intent(ODMobilityOurDoctorsDetails.this,
                        ODMobilityAppointment.class);
                appointment.putExtra("intent_key_establish_id", mEstId);
                appointment.putExtra("intent_key_doc_id", mDocId);
                // The name is read from the view at click time, so it is the server's spelling
                // once a match has loaded, or the layout's default text before that.
                if (mDocNameTxtView != null)
                    appointment.putExtra("intent_key_doc_name_picked", mDocNameTxtView.getText()
                            .toString());
                startActivity(appointment);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for a single doctor's record with the DETAIL request type instead of scanning the list.
     */
    private class DoctorsDetailsAsyncTask extends AsyncTask<String, String, Void> {
        private DoctorGetMessage mHit;
        private DrawableBackgroundDownloader mDocPhoto;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String lLoadMess = getResources().getString(R.string.loading_progress_mess);
            mProgressDialog = ProgressDialog.show(ODMobilityOurDoctorsDetails.this, "", lLoadMess);
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            // The downloader is created on the background thread but used only later, in
            // onPostExecute on the main thread.
            mDocPhoto = new DrawableBackgroundDownloader();
            mHit = new DoctorGetMessage(params[0], params[1], false, DoctorGetMessage.Type.DETAIL);
            mHit.send();
            return null;
        }

        protected void onPostExecute(Void result) {
            DoctorDetail docDetails = mHit.getDoctorDetails();

            // A null detail record leaves the placeholder and layout text as they are, but the
            // dialog is still closed below.
            if (docDetails != null) {
                if (mDocNameTxtView != null) {
                    mDocNameTxtView.setText(docDetails.getmName());
                    mDocWindowTitle.setText(docDetails.getmName());
                }
                if (mDocDescTxtView != null)
                    mDocDescTxtView.setText(docDetails.getmSpeciality());

                if (mDocSplTxtView != null)
                    mDocSplTxtView.setText(mDocDetails);

                if (mDocPhotoView != null) {
                    // set Image
                    if (mDocPhoto != null)
                        mDocPhoto.loadDrawable(docDetails.getmImageURL(), mDocPhotoView,
                                mListPlaceHolder);
                    mDocPhotoView.invalidate();
                }
            }
            // The dialog is not cancelable, so it closes only here.
            mProgressDialog.cancel();
        }
    }

    private class DoctorsEstablishmentAsyncTask extends AsyncTask<String, String, Void> {
        private DoctorGetMessage mHit;
        private DrawableBackgroundDownloader mDocPhoto;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String lLoadMess = getResources().getString(R.string.loading_progress_mess);
            mProgressDialog = ProgressDialog.show(ODMobilityOurDoctorsDetails.this, "", lLoadMess);
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            mDocPhoto = new DrawableBackgroundDownloader();
            mHit = new DoctorGetMessage(params[0], params[1], false, DoctorGetMessage.Type.LIST);
            mHit.send();
            return null;
        }

        protected void onPostExecute(Void result) {
            Doctor[] establishment = mHit.getDoctorList();

            // Every entry is compared and nothing breaks out of the loop, so if two doctors match,
            // the later one's text and photo are the ones left showing.
            for (Doctor d : establishment) {
                if (d != null) {
                    String name = d.getmFirstName() + " " + d.getmLastName();
                    try {
                        // Matching ignores case but not spaces: "ann lee" matches "Ann Lee", but a
                        // server name with a trailing space, "Ann Lee ", does not match the
                        // trimmed "Ann Lee" the list screen passes.
                        if (mDocNamePicked.compareToIgnoreCase(name) == 0) {
                            if (mDocNameTxtView != null) {
                                mDocNameTxtView.setText(name);
                                mDocWindowTitle.setText(name);
                            }
                            if (mDocDescTxtView != null)
                                mDocDescTxtView.setText(d.getmSpeciality());

                            if (mDocSplTxtView != null)
                                mDocSplTxtView.setText(mDocDetails);

                            if (mDocPhotoView != null) {
                                // set Image
                                if (mDocPhoto != null)
                                    mDocPhoto.loadDrawable(d.getmImageURL(), mDocPhotoView,
                                            mListPlaceHolder);
                                mDocPhotoView.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after the whole list has been scanned, whether or not any name matched.
            mProgressDialog.cancel();
        }
    }
}
