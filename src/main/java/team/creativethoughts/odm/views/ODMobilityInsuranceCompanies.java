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

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentDetail;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentMessage;
import team.creativethoughts.odm.utils.Utils;

/**
 * Lists the establishment's insurance companies fetched from the server. Tapping a row opens that
 * company's website in the in-app web view.
 */
public class ODMobilityInsuranceCompanies extends Activity implements AdapterView.OnItemClickListener, Utils {

	private ListView mListView;
	private int mEstId;	
	private EstablishmentDetail.InsuranceCompany[] mInsCompArray;
	private Drawable mListPlaceHolder;
	private ProgressDialog 	mProgressDialog = null;
	private AsyncTask<String, String, Void> mTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.insurance_comp_title);

		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);
		/* Start downloads from server. */
		if(NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
			// The adapter is attached only in onPostExecute, so the list has no rows until the
			// response arrives.
			mTask = new InsuCompEstablishmentAsyncTask().execute("api.provider.example", "/api/v1/establishments/" + mEstId);
		}
		setContentView(R.layout.insurance_companies);
		// This drawable is shown for a row until its downloaded logo is ready.
		mListPlaceHolder = getResources().getDrawable(R.drawable.insurance_placeholder);
		mListView = (ListView) findViewById(R.id.insurance_comp_list_view);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// pos indexes mInsCompArray directly. Rows exist only after onPostExecute has assigned the
		// array and attached the adapter.
		String url = mInsCompArray[pos].getWebsite();
		
		if (url != null) {
			if (url.startsWith("www.")) {
				String prefix = "http://";
				StringBuilder prefixAdd = new StringBuilder(prefix);
				prefixAdd.append(url);
				url = prefixAdd.toString();
			}
			Intent vswIntent = new Intent(ODMobilityInsuranceCompanies.this, ODMobilityWebViewScreen.class);
			vswIntent.putExtra("intent_key_url", url);
			startActivity(vswIntent);
		} else {
			// This is shown when the company has no website.
			Toast.makeText(ODMobilityInsuranceCompanies.this, "Error!", Toast.LENGTH_LONG).show();
		}		
	}

	private class ODMobilityInsCompListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * One downloader per adapter is shared by all rows.
		 */
		private DrawableBackgroundDownloader mInsuCompPhoto;

		public ODMobilityInsCompListAdapter(Context context) {
			/* Cache the LayoutInflate to avoid asking for a new one each time. */
			mInflater = LayoutInflater.from(context);
			mInsuCompPhoto = new DrawableBackgroundDownloader();
		}

		/**
		 * The number of items in the list is determined by the number
		 * of insurance companies in our array.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return mInsCompArray.length;
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficient to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (mInsCompArray != null) {
				if (convertView != null && convertView.getTag() != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(R.layout.insurance_comp_listview_layout,
							null);

					holder = new ViewHolder();
					holder.mLogo 	= (ImageView) convertView.findViewById(R.id.insurance_comp_list_icon);
					holder.mArray 	= (TextView) convertView.findViewById(R.id.insurance_comp_list_type);
					convertView.setTag(holder);
				}				
				// The row is reset to the placeholder first, so a recycled row does not keep
				// showing the previous company's logo while the new one loads.
				holder.mLogo.setImageResource(R.drawable.insurance_placeholder);
				holder.mLogo.invalidate();
				mInsuCompPhoto.loadDrawable(mInsCompArray[position].getImageUrl(),
						holder.mLogo, mListPlaceHolder);
				holder.mArray.setText(mInsCompArray[position].getName());				

				return convertView;
			}

			return null;
		}

		class ViewHolder {
			ImageView mLogo;
			TextView mArray;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A list that is still loading is dropped with the screen, and so is its dialog.
		if (mTask != null) mTask.cancel(true);
		if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
	}

	/**
	 * This async task gets the insurance companies of the establishment from the server.
	 */
	private class InsuCompEstablishmentAsyncTask extends AsyncTask<String, String, Void> {

		private EstablishmentMessage mHit;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			/* Show progress dialog box until loading is completed. */
			String load = getResources().getString(R.string.loading_progress_mess);
			// The dialog is not cancelable. onPostExecute cancels it once the list is bound.
			mProgressDialog = ProgressDialog.show(ODMobilityInsuranceCompanies.this, "", load);
			mProgressDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(String... params) {
			mHit = new EstablishmentMessage(params[0], params[1], false, EstablishmentMessage.Type.DETAIL);

			/* Send HTTP request to server. */
			mHit.send();
			return null;
		}

		protected void onPostExecute(Void result) {

			EstablishmentDetail establishmentDetail = mHit.getEstablishmentDetails();

			// The array is replaced before a new adapter is bound, since the adapter reads
			// mInsCompArray on every call.
			mInsCompArray = establishmentDetail.getmInsuranceCompanies();

			mListView.setAdapter(new ODMobilityInsCompListAdapter(getApplicationContext()));
			mListView.invalidate();
			mProgressDialog.cancel();
		}
	}
}
