package team.creativethoughts.odm.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.establishment.Establishment;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentMessage;
import team.creativethoughts.odm.utils.Utils;

/**Splash screen implementation. While starting an Application, it will display an image */
public class ODMobilitySplashScreen extends Activity implements Utils {

	/**
	 * Filled from the first establishment returned and passed to the home screen as extras. If the
	 * list is empty, they keep their defaults (0 and null).
	 */
	private int mEstId;
    private String mName;
    private String mAboutUs;
    private String mAddress;
    private String mEmailId;
    private String mHoursOfOperations;
    private String mPhoneNumber;
    /**TAG class instance*/
    private static final String TAG = ODMobilitySplashScreen.class.getName();

	/** Start_Now for intent call*/
	private static final int START_NOW = 111;
	/**TIME_DELAY for splash screen */
	private static final long TIME_DELAY = 300L;

	/**OnCreate method*/
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen, keep the screen on and remove title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// With no network, no request is sent and nothing posts START_NOW, so the splash screen
		// stays up.
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
			new EstablishmentAsyncTask().execute("api.storefront.example",
					"/api/v1/establishments/");
			}
	}

	/**
	 * Network availability, returns true if any network is connected
	 */
	private boolean isNetworkAvailable(final Context mContext) {
		final ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			final NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops any queued START_NOW so that the home screen does not open after the user has
		// backed out.
		mHandler.removeMessages(START_NOW);
	}
	
	/** call back hander to start the  ODMobility home activity  */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case START_NOW: {
				// start ODMobilityHome Activity
				final Intent homeSrc = new Intent(
						ODMobilitySplashScreen.this, ODMobilityHome.class);
				// The home screen receives the establishment under these key strings; renaming a
				// key changes what it gets.
				homeSrc.putExtra("intent_key_establish_id", mEstId);
                homeSrc.putExtra("intent_key_establish_name", mName);
                homeSrc.putExtra("intent_key_establish_email_add", mEmailId);
                homeSrc.putExtra("intent_key_establish_phone_number", mPhoneNumber);
                homeSrc.putExtra("intent_key_establish_about_us", mAboutUs);
                homeSrc.putExtra("intent_key_establish_hours_op", mHoursOfOperations);
                homeSrc.putExtra("intent_key_establish_address", mAddress);
				startActivity(homeSrc);
				// Finishing here keeps back navigation from the home screen from returning to the
				// splash.
				finish();
			}
				break;
			default:
				break;
			}
		}

		
	};
	
	/**AsnycTask for sending REST request to the ODMobility servers  */
	private class EstablishmentAsyncTask extends AsyncTask<String, String, Void> {
        private EstablishmentMessage mHit;
        /**Background method*/
        protected Void doInBackground(String... params) {
            // Runs on a worker thread, so the blocking send stays off the UI thread.
            mHit = new EstablishmentMessage(params[0], params[1], false, EstablishmentMessage.Type.INITIAL);
            mHit.send();
            return null;
        }

        /**on Post method, execute after done DoInBackground*/
        protected void onPostExecute(Void result) {
            if (mHit != null && mHit.getEstablishments() != null) {
                Establishment[] establishments = mHit.getEstablishments();
                // An empty list still moves on to the home screen, with the fields left at their
                // defaults.
                if (establishments.length != 0) {
                    Establishment establishment = establishments[0];
                    mEstId = establishment.getmId();
                    mName = establishment.getmName();
                    mAboutUs = establishment.getmAboutUs();
                    Establishment.Address add = establishment.getmAddress();
                    mAddress = add.getStreet() + "\n"
                            + add.getCity() + "\n" + add.getState() + " " + add.getZip();
                    String mailID = establishment.getmEmailId();
                    StringBuilder mailNewID = new StringBuilder();
                    char letterChar = '@';
                    // break the e-mail address onto a new line before the '@'
                    for (int i = 0; i < mailID.length(); i++) {
                        if (mailID.charAt(i) == letterChar) {
                            mailNewID.append("\n");
                        }
                        mailNewID.append(mailID.charAt(i));
                    }
                    mEmailId = mailNewID.toString();
                    mHoursOfOperations = establishment
                            .getmHoursOfOperations();
                    mPhoneNumber = establishment.getmPhoneNumber();
                }
                // Goes through the handler, so onBackPressed removing START_NOW can still cancel
                // the start; a splash already backed out of posts nothing.
                if (!isFinishing())
                    mHandler.sendEmptyMessageDelayed(START_NOW, 0L);
            } else {
                // With no establishments, as when the server cannot be reached, there is nothing
                // to show, so the user stays on the splash screen.
                Toast.makeText(ODMobilitySplashScreen.this, "Loading error!",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
