/*
 * Shows an establishment's contact lenses as rows of name, amount and thumbnail, and returns the
 * tapped lens to the calling screen. When the network check passes, onCreate starts
 * ContactLensAsyncTask, which shows a blocking progress dialog and sends the contact-lens request
 * in the background. The task then appends each lens to three parallel lists and a name-keyed map,
 * and sets the adapter. The adapter reads the parallel lists by position. onItemClick looks up the
 * row's name text in the map, returns that lens's fields as result extras, and finishes.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.contactlenses.ContactLenseGetMessage;
import team.creativethoughts.odm.serverrequest.contactlenses.ContactLense;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityContactLenseBrands extends Activity implements
		AdapterView.OnItemClickListener, Utils {

	private ListView mListView;
	/**
	 * Row titles. This list, mBrandList (amounts) and mBrandThumbArray (thumbnail URLs) are
	 * appended in step, so index i in all three is the same lens.
	 */
	private ArrayList<String> mBrandNameList;
	private ArrayList<String> mBrandList;
	private ArrayList<String> mBrandThumbArray;
	private int mEstId;
	private ProgressDialog mProgressDialog;
	private AsyncTask<String, String, Void> mTask;
	private Drawable mListPlaceHolder;

	/**
	 * Lenses keyed by trimmed name. A later lens with the same trimmed name replaces the earlier
	 * entry, so a tap on either row returns the later lens.
	 */
	private final Map<String, ContactLense> mBrandContactLensList = new HashMap<String, ContactLense>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the extra the id is -1, and the request path reads
		// "/api/v1/establishments/-1/contact_lenses".
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);

		// Check network
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {

			// Async task to do network operation in background and to get
			// Contact Lens List from server
			mTask = new ContactLensAsyncTask()
					.execute("api.odmobility.com", "/api/v1/establishments/"
							+ mEstId + "/contact_lenses");
		}

		// onPostExecute runs on the main thread only after onCreate returns, so the lists and list
		// view created below are ready when it appends lenses and sets the adapter.
		setContentView(R.layout.contact_lens_brand);
		mListPlaceHolder = getResources().getDrawable(
				R.drawable.place_holder_thumb);
		mListView = (ListView) findViewById(R.id.contact_lens_brand_list_view);
		mBrandNameList = new ArrayList<String>();
		mBrandList = new ArrayList<String>();
		mBrandThumbArray = new ArrayList<String>();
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
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View listItemView,
			int position, long id) {
		// This is the view getView fills with the trimmed name, so its text matches a key in
		// mBrandContactLensList.
		TextView brandTV = (TextView) listItemView
				.findViewById(R.id.contact_lens_brand_list_type);
		if (brandTV != null) {
			String cl = brandTV.getText().toString();

			ContactLense clObject = mBrandContactLensList.get(cl);
			
			Intent contactLenseIntent = new Intent();

			contactLenseIntent.putExtra("brand", clObject.getmBrand());
			contactLenseIntent.putExtra("name", clObject.getmName());
			contactLenseIntent.putExtra("amount", clObject.getmAmount());
			contactLenseIntent.putExtra("imageUrl", clObject.getmImageThumbUrl());
			contactLenseIntent.putExtra("establishments_products_id", clObject.getmProductId());
			contactLenseIntent.putExtra("id", clObject.getmId());
			
			// The result must be set before finish() for the caller to receive these six extras.
			setResult(Activity.RESULT_OK,contactLenseIntent);

			finish();
			
		}

	}

	private class ODMobilityDoctorsListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private DrawableBackgroundDownloader mDocPhoto;

		public ODMobilityDoctorsListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mDocPhoto = new DrawableBackgroundDownloader();

		}

		@Override
		public int getCount() {

			// The row count comes from the name list alone, which is enough because the three
			// lists grow together.
			return mBrandNameList.size();
		}

		@Override
		public Object getItem(int position) {

			// The position itself serves as the item; getView reads the rows straight from the
			// lists.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (mBrandNameList == null) {
				return null;
			}

			ViewHolder holder;
			// A row is inflated, and its views looked up, only when it is new or has no holder;
			// recycled rows reuse their cached ViewHolder.
			if (convertView == null || convertView.getTag() == null) {

				convertView = mInflater.inflate(
						R.layout.contact_lens_brand_list_layout, null);
				holder = new ViewHolder();
				holder.mLogo = (ImageView) convertView
						.findViewById(R.id.contact_lens_brand_list_icon);
				holder.mArray = (TextView) convertView
						.findViewById(R.id.contact_lens_brand_list_type);
				holder.mArrayDesc = (TextView) convertView
						.findViewById(R.id.contact_lens_brand_list_desc);
				holder.mArrow = (ImageView) convertView
						.findViewById(R.id.contact_lens_brand_list_arrow_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder goes in first so a recycled row does not keep another lens's
			// thumbnail while mDocPhoto handles this position's URL.
			holder.mLogo.setImageResource(R.drawable.place_holder_thumb);
			holder.mLogo.invalidate();
			mDocPhoto.loadDrawable(
					mBrandThumbArray.get(position), holder.mLogo,
					mListPlaceHolder);
			holder.mArray.setText(mBrandNameList.get(position).trim());
			holder.mArrayDesc.setText(mBrandList.get(position).trim());
			holder.mArrow.setImageResource(R.drawable.arrow);

			return convertView;

		}

		class ViewHolder {

			ImageView mLogo;
			TextView mArray;
			TextView mArrayDesc;
			ImageView mArrow;
		}

	}

	private class ContactLensAsyncTask extends
			AsyncTask<String, String, Void> {

		private ContactLenseGetMessage mHit;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String loadingText = getResources().getString(
					R.string.loading_progress_mess);

			// Show the progress dialog
			mProgressDialog = ProgressDialog.show(
					ODMobilityContactLenseBrands.this, "",
					loadingText);
			mProgressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params) {
			mHit = new ContactLenseGetMessage(params[0], params[1], false,
					ContactLenseGetMessage.Type.LIST);
			mHit.send();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after send() has returned in the background.
			ContactLense[] lenseAyyay = mHit.getContactLenseList();
			// An establishment without lenses, or a failed request, leaves the list empty.
			for (ContactLense lense : lenseAyyay != null ? lenseAyyay : new ContactLense[0]) {
				mBrandNameList.add(lense.getmName());
				mBrandList.add(lense.getmAmount());
				mBrandThumbArray.add(lense.getmImageThumbUrl());
				// Keyed by the trimmed name, the text that the row shows and onItemClick reads.
				mBrandContactLensList.put(lense.getmName().trim(), lense);
			}		
			
			// The adapter gets the application context, which it uses only to obtain its layout
			// inflater.
			mListView
					.setAdapter(new ODMobilityDoctorsListAdapter(
							getApplicationContext()));
			// Redraw the list with the lens names, amounts and thumbnails
			mListView.invalidate();

			// Hide progressbar
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

		}
	}

}
