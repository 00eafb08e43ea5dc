/*
 * Loads and lists the doctors of one establishment, whose id comes from the launching intent, and
 * opens a details screen for the row that is tapped. When the network check passes, an AsyncTask
 * fetches the doctor list in the background. Its onPostExecute fills four parallel lists and a
 * name-to-id map, then installs a fresh adapter that reads those lists directly. A tap turns the
 * row's visible name back into an id through the map, takes the profile text by position, and
 * passes both with the establishment id to the details activity.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.doctors.Doctor;
import team.creativethoughts.odm.serverrequest.doctors.DoctorGetMessage;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityOurDoctors extends Activity implements AdapterView.OnItemClickListener,
        Utils {
    private ListView mListView;
    /**
     * These four lists are parallel: index i in each holds the same doctor, in server order, and
     * that index is also the adapter position used by getView and onItemClick.
     */
    private ArrayList<String> mDocNameList;
    private ArrayList<String> mDocDescArray;
    private ArrayList<String> mDocThumbArray;
    private ArrayList<String> mDocDetails;
    /**
     * Keyed by the trimmed display name, so two doctors with the same name share one entry, and
     * the one later in the response keeps its id.
     */
    private final Map<String, Integer> mDocIdList = new HashMap<String, Integer>();
    private Drawable mListPlaceHolder;
    private ProgressDialog mProgressDialog;
    /**
     * Stays null when the connectivity check fails, which is why onDestroy tests it before
     * cancelling.
     */
    private AsyncTask<String, String, Void> mTask;
    private int mEstId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing id; it still goes into the request path, and onItemClick then shows
        // an error instead of opening details.
        mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
        // The task starts before the layout and lists exist, which works because onPostExecute is
        // posted to the main thread and cannot run until onCreate has returned; onPreExecute,
        // however, shows the dialog at once.
        if (NetConnectivityCheck.checkNet(getApplicationContext(), ODMobilityOurDoctors.this)) {
            DoctorsEstablishmentAsyncTask lTask = new DoctorsEstablishmentAsyncTask();
            mTask = lTask.execute("api.service.example", "/api/v1/establishments/" + mEstId + "/doctors");
        }
        setContentView(R.layout.our_docs);

        mListPlaceHolder = getResources().getDrawable(R.drawable.doctor_place_holder);
        mListView = (ListView) findViewById(R.id.our_doc_list_view);
        mDocNameList = new ArrayList<String>();
        mDocDescArray = new ArrayList<String>();
        mDocThumbArray = new ArrayList<String>();
        mDocDetails = new ArrayList<String>();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A list that is still loading is dropped with the screen, and so is its dialog.
        if (mTask != null) mTask.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        mDocNameList = null;
        mDocDescArray = null;
        mDocThumbArray = null;
        mDocDetails = null;
    }

    /**
     * A new adapter is built on each load rather than notifying an old one, and it reads the
     * activity's lists at draw time.
     */
    private void refreshList() {
        mListView.setAdapter(new ODMobilityDoctorsListAdapter(
                ODMobilityOurDoctors.this.getApplicationContext()));
        mListView.invalidate();
    }

    /**
     * The id is found from the row's name text, while the profile is found by position; both
     * depend on getView writing the trimmed name. For example, a tapped row at position 2 reading
     * "Ann Lee" sends the id stored under "Ann Lee" and the third profile in mDocDetails.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        String docName = null;
        int docId = -1;

        TextView tv = (TextView) view.findViewById(R.id.our_doc_list_type);
        if (tv != null) {
            docName = tv.getText().toString();
            docId = mDocIdList.get(docName);
        }
        // Both ids must be known before navigating, because the details screen builds its request
        // from the establishment id.
        if (mEstId != -1 && docId != -1) {
            Intent doc_details_intent = new Intent(ODMobilityOurDoctors.this,
                    ODMobilityOurDoctorsDetails.class);
            doc_details_intent.putExtra("intent_key_establish_id", mEstId);
            doc_details_intent.putExtra("intent_key_doc_id", docId);
            doc_details_intent.putExtra("intent_key_doc_name_picked", docName);
            doc_details_intent.putExtra("intent_key_doc_details", mDocDetails.get(pos));
            startActivity(doc_details_intent);
        } else {
            Toast.makeText(this, "Error!", Toast.LENGTH_LONG).show();
        }
    }

    private class DoctorsEstablishmentAsyncTask extends AsyncTask<String, String, Void> {
        private DoctorGetMessage mHit;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String lLoadMess = getResources().getString(R.string.loading_progress_mess);
            mProgressDialog = ProgressDialog.show(ODMobilityOurDoctors.this, "", lLoadMess);
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            // mHit carries the response from the background thread to onPostExecute, which reads
            // it after send returns.
            mHit = new DoctorGetMessage(params[0], params[1], false, DoctorGetMessage.Type.LIST);
            mHit.send();
            return null;
        }

        protected void onPostExecute(Void result) {
            // Runs on the main thread, so it can append to the lists and touch the views without
            // locking.
            Doctor[] establishment = mHit.getDoctorList();

            for (Doctor d : establishment) {
                String name = d.getmFirstName() + " " + d.getmLastName();
                mDocNameList.add(name);
                mDocDescArray.add(d.getmSpeciality());
                mDocThumbArray.add(d.getmImageURL());
                // Keyed by the trimmed name, the text that the row shows and onItemClick reads.
                mDocIdList.put(name.trim(), d.getmId());
                mDocDetails.add(d.getmProfile());
            }
            refreshList();
            // Because the dialog is not cancelable, this call is the only thing in this class that
            // closes it after a completed load.
            mProgressDialog.cancel();
        }
    }

    private class ODMobilityDoctorsListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private DrawableBackgroundDownloader mDocPhoto;

        public ODMobilityDoctorsListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mDocPhoto = new DrawableBackgroundDownloader();
        }

        public int getCount() {
            return mDocNameList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row is reused only when it carries a ViewHolder tag; otherwise a new row is
         * inflated and tagged, which saves the three view lookups on later reuse.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (mDocNameList != null) {
                if (convertView == null || convertView.getTag() == null) {
                    convertView = mInflater.inflate(R.layout.our_doc_listview_layout, null);
                    holder = new ViewHolder();
                    holder.mLogo = (ImageView) convertView.findViewById(R.id.our_doc_list_icon);
                    holder.mArray = (TextView) convertView.findViewById(R.id.our_doc_list_type);
                    holder.mArrayDesc = (TextView) convertView.findViewById(R.id.our_doc_list_desc);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The placeholder is passed along with the URL and the target view to the
                // downloader.
                mDocPhoto.loadDrawable(mDocThumbArray.get(position), holder.mLogo,
                        mListPlaceHolder);
                holder.mArray.setText(mDocNameList.get(position).trim());
                holder.mArrayDesc.setText(mDocDescArray.get(position).trim());
                view = convertView;
            }
            // Returns null when mDocNameList has been cleared by onDestroy.
            return view;
        }

        class ViewHolder {
            ImageView mLogo;
            TextView mArray;
            TextView mArrayDesc;
        }
    }
}
