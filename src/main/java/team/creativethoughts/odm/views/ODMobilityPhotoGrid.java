/*
 * Shows a grid of photos for one establishment and opens a tapped photo in the device's viewer. On
 * creation, when the network check passes, a background task requests the establishment's details
 * by id and fills the grid with an adapter over the returned photos. Tapping a cell shows a
 * progress dialog and starts a worker thread that downloads the full image, saves it as a JPEG
 * under an ODMobility folder on external storage, and registers it with the media store. The saved
 * file is then passed to the media scanner, whose completion callback opens it with ACTION_VIEW.
 * The shared fields mImageUrl, mExt, SCAN_PATH and conn carry state between these steps, and
 * mHandler returns control to the main thread.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentDetail;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentMessage;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityPhotoGrid extends Activity implements Utils,
		MediaScannerConnectionClient {

	private GridView mGridView;

	private Drawable mListPlaceHolder;

	private int mEstId;

	private ProgressDialog mProgressDialog;
	private AsyncTask<String, String, Void> mTask;

	private EstablishmentDetail.Photo[] mPhotos;

	private String mImageUrl;

	private final static String FILE_TYPE = "image/*";
	private MediaScannerConnection conn;
	private String SCAN_PATH;

	private String mExt = null;

	private static final int DOWNLOAD_SAVE_IMAGE = 100;
	private static final int SAVE_COMPLETE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The custom title feature is requested before super.onCreate and setContentView, because
		// window features must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);
		// If the extra is absent, the id is -1 and the request path becomes
		// "/api/v1/establishments/-1".
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);

		/**
		 * Load the establishment photos when the network is available
		 */
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
			// The task starts before the layout is set, but its onPostExecute is posted to the
			// main thread, so it runs only after onCreate has finished and mGridView has been
			// assigned.
			mTask = new PhotoGalleryEtablishmentAsyncTask()
					.execute(new String[] { "api.photogrid.example",
							"/api/v1/establishments/" + mEstId });

		}

		/**
		 * Init UI component
		 */
		setContentView(R.layout.photo_gallery_layout);
		// setFeatureInt comes after setContentView so that the custom title layout is applied to a
		// window that already has its content.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.photogridtitle);

		mListPlaceHolder = getResources().getDrawable(
				R.drawable.place_holder_thumb);
		/**
		 * Init GridView
		 */
		mGridView = (GridView) findViewById(R.id.id_photo_gallery);

	}

	/**
	 * The adapter reads the activity's mPhotos array directly, so it is created only after the
	 * task has filled that array.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private DrawableBackgroundDownloader mDocPhoto;

		public ImageAdapter(Context c) {
			mContext = c;
			mDocPhoto = new DrawableBackgroundDownloader();
		}

		public int getCount() {
			return mPhotos.length;
		}

		public Object getItem(int position) {
			// The item is the position itself; clicks look up the photo by position in mPhotos.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(final int position, View convertView, ViewGroup parent) {

			ImageView imageView;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(mContext);
				// Each cell is 90 by 90 and center-cropped, so thumbnails of any aspect ratio fill
				// the square.
				imageView.setLayoutParams(new GridView.LayoutParams(90, 90));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(2, 2, 2, 2);
				
				// The listener is attached only when a cell is first created and captures that
				// call's position; a recycled cell keeps its existing listener.
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						String load = getResources().getString(
								R.string.loading_progress_mess);
						mProgressDialog = ProgressDialog
								.show(ODMobilityPhotoGrid.this, "", load);
						mProgressDialog.setCancelable(false);
						// mImageUrl is shared, so the worker thread and saveImage both read this
						// value; a second tap before the first save finishes replaces it.
						mImageUrl = mPhotos[position].getImageUrl();
						Log.e("ODMobility","mImageUrl : "+mImageUrl);
						new Thread(new Runnable(){
							@Override
							public void run() {
								downloadFile(mImageUrl);
			                    // This message is sent once downloadFile returns, whether it
			                    // succeeded or not, so the progress dialog is always dismissed.
			                    mHandler.sendEmptyMessage(DOWNLOAD_SAVE_IMAGE);
							}}).start();
					}
				});
				
			} else {
				imageView = (ImageView) convertView;
			}

			// The thumbnail is requested on every call, including for recycled views, with the
			// placeholder shown until it arrives.
			mDocPhoto.loadDrawable(mPhotos[position].getThumbUrl(), imageView,
					mListPlaceHolder);

			return imageView;
		}

	}

	/**
	 * The first parameter is the host and the second is the request path. Only the main-thread
	 * callbacks touch the UI.
	 */
	private class PhotoGalleryEtablishmentAsyncTask extends
			AsyncTask<String, String, Void> {

		private EstablishmentMessage mHit;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String load = getResources()
					.getString(R.string.loading_progress_mess);
			mProgressDialog = ProgressDialog.show(ODMobilityPhotoGrid.this, "",
					load);
			mProgressDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(String... params) {
			// mHit is kept in a field so that onPostExecute can read the parsed response that
			// send() produced on the background thread.
			mHit = new EstablishmentMessage(params[0], params[1], false,
					EstablishmentMessage.Type.DETAIL);
			mHit.send();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			EstablishmentDetail establishmentDetail = mHit
					.getEstablishmentDetails();
			mPhotos = establishmentDetail.getmPhotos();

			/**
			 * Create GridView with the result data
			 */
			mGridView.setAdapter(new ImageAdapter(getApplicationContext()));

			// The dialog opened in onPreExecute is closed only after the adapter is set.
			mProgressDialog.cancel();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A list that is still loading is dropped with the screen, and so is its dialog.
		if (mTask != null) mTask.cancel(true);
		if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
	}

	String getFileName(String url){
        String filenameWithoutExtension;
        int slashIndexOfFileName = url.lastIndexOf('/');
        // The extension's dot comes after the last slash; a dot in the host or path is no extension.
        int indexOfFileExtension = url.indexOf('.',slashIndexOfFileName);
        if(indexOfFileExtension==-1)
        {
            filenameWithoutExtension = url.substring(slashIndexOfFileName+ 1);
        }else{
        	// narrowed below once the extension is known
        	filenameWithoutExtension = url.substring(slashIndexOfFileName+ 1);
		}
        
        // The checks run in this order and the last match wins. A URL containing both ".jpg" and
        // ".png" yields ".png". An unknown extension leaves mExt empty and the name whole.
        mExt = "";
        if(url.contains(".jpg"))
        	mExt = ".jpg";
        if(url.contains(".jpeg"))
        	mExt = ".jpeg";
        if(url.contains(".png"))
        	mExt = ".png";
        if(url.contains(".gif"))
        	mExt = ".gif";
        
        // With an empty mExt, lastIndexOf("") returns the URL's length, so the substring runs to
        // the end.
        int jpegIndexOfFileName = url.lastIndexOf(mExt);
        if(indexOfFileExtension!=-1)
        {
            filenameWithoutExtension = url.substring(slashIndexOfFileName+ 1,jpegIndexOfFileName);
        }
        return filenameWithoutExtension;
    }
	
	
	void downloadFile(String urlPath) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/ODMobility");

		if (!file.exists()) {
			Log.i("ODMobility", "Make Dir" + file);
			file.mkdirs();
		}
		// getFileName must run before the next line, because it sets the mExt used there.
		String fileName = getFileName(urlPath);
		File f = new File(file, fileName+mExt);
		// If the file is already on disk, it is scanned and opened instead of being downloaded
		// again; scanning the same file again adds no copy to the media store.
		if (f.exists()) {
			showGallery(f);
		} else {
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(urlPath);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();

				// The whole image is decoded into memory and then re-encoded by saveImage rather
				// than copying the raw bytes.
				Bitmap bmImg = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();
				saveImage(bmImg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs on the download thread. It checks for a mounted card and enough free space, reporting
	 * any failure through a dialog that closes the activity.
	 */
	void saveImage(Bitmap downImg) {
		/** Get title / button string from res */
		boolean isError = false;
		String mess = null;
		String title = getResources().getString(
				R.string.alert_no_data_connection_title);
		String close = getResources().getString(
				R.string.alert_no_data_connection_close);

		if (!isExternalSdPresent()) {
			isError = true;
			mess = "Insert memory card!";
		} else if (!isExternalMemoryOk()) {
			isError = true;
			mess = "No enough space in external memory";
		}
		if (isError) {
			showError(mess, title, close);

		} else {
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/ODMobility");
				if (!file.exists()) {
					

					file.mkdirs();
				}
				String fileName = getFileName(mImageUrl);
				// The file is always written as JPEG with a ".jpg" name, whatever extension the
				// URL had.
				File filename = new File(file, fileName+".jpg");
				FileOutputStream out = new FileOutputStream(filename);
				try {
					// Quality 90 on the JPEG scale of 0 to 100.
					downImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
				} finally {
					out.close();
				}
				MediaStore.Images.Media.insertImage(getContentResolver(),
						filename.getAbsolutePath(), filename.getName(),
						filename.getName());
				showGallery(filename);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while writing or registering the file is shown as a short toast on
				// the main thread through the handler.
				mHandler.sendEmptyMessage(SAVE_COMPLETE);
			}

		}
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so its messages are handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SAVE_IMAGE:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case SAVE_COMPLETE:
				Toast.makeText(getApplicationContext(), "Error saving the file!",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	private boolean isExternalSdPresent() {
		boolean bReturn = false;
		String sExternalStorageState = Environment.getExternalStorageState();

		if (sExternalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			bReturn = true;
		}
		return bReturn;
	}

	private boolean isInternalMemoryOk() {
		boolean bReturn = false;
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are widened to long before multiplying so the byte count does not overflow
		// int.
		long bytesAvailable = (long) stat.getBlockSize()
				* (long) stat.getAvailableBlocks();
		// The float division is truncated to whole megabytes: 20,000,000 bytes is about 19.07,
		// which becomes 19.
		long megaAvailable = (long) (bytesAvailable / (1024 * 1024F));

		// At least 21 whole megabytes must be free on the data partition.
		if (megaAvailable >= 21) {
			bReturn = true;
		}
		return bReturn;
	}

	private boolean isExternalMemoryOk() {
		boolean bReturn = false;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long bytesAvailable = (long) stat.getBlockSize()
				* (long) stat.getAvailableBlocks();
		long megaAvailable = (long) (bytesAvailable / (1024 * 1024F));

		// At least 15 whole megabytes must be free on external storage, otherwise the save is
		// refused.
		if (megaAvailable >= 15) {
			bReturn = true;
		}
		return bReturn;
	}

	// Shows the exact error to user
	private void showError(final String mess, final String title, final String close) {
		// saveImage runs on the download thread, and a dialog can only be shown from the main one.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showError(mess, title, close);
				}
			});
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mess).setCancelable(false)
				.setNeutralButton(close, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {

						// Closing the dialog also closes the activity, since the image cannot be
						// saved.
						ODMobilityPhotoGrid.this.finish();

					}
				});

		AlertDialog alert = builder.create();
		alert.setTitle(title);
		alert.show();
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming the search key stops it from acting while the dialog is open; every
				// other key keeps its default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	private void showGallery(File saved) {
		// SCAN_PATH is read later in onMediaScannerConnected, so it must be set before the
		// connection is made.
		SCAN_PATH = saved.getAbsolutePath();
		startScan();
	}


	private void startScan() {
		Log.d("Connected", "success" + conn);
		// Any earlier connection is closed first, so only the latest scan request stays connected.
		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(this, this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// The scan is started only from this callback, because scanFile needs a connected scanner.
		conn.scanFile(SCAN_PATH,FILE_TYPE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		try {
			System.out.println("URI " + uri);
			// A null uri means the file could not be scanned, so no viewer is opened.
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		} finally {
			// The connection is closed and cleared even if starting the viewer throws, so
			// startScan does not find a stale connection.
			conn.disconnect();
			conn = null;
		}
	}
}
