package team.creativethoughts.odm.views;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityWebViewScreen extends Activity implements Utils {
	private WebView mWebView;

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		setContentView(R.layout.webview_layout);

		// Get the Url From the intent
		String url = getIntent().getStringExtra("intent_key_url");

		// Check the network connectivity
		if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
			// Only reached when checkNet passes; otherwise no page is loaded and mWebView stays
			// null.
			mWebView = (WebView) findViewById(R.id.id_web_view);
			mWebView.getSettings().setJavaScriptEnabled(true);
			final Activity screen = this;
			mWebView.setWebChromeClient(new WebChromeClient() {
				/**
				 * Show progress on the webview
				 */
				@Override
				public void onProgressChanged(WebView view, int progress) {
					screen.setTitle("Loading...");
					// WebView reports progress 0 to 100 while the window bar expects 0 to 10000,
					// so 45 becomes 4500.
					screen.setProgress(progress * 100);
					// The title stays "Loading..." until the page reaches 100 percent.
					if (progress == 100) {
						screen.setTitle(R.string.app_name);
					}
				}
			});
			/*
			 * Url navigation error listener, which also keeps links in this view.
			 */
			mWebView.setWebViewClient(new ODClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(screen,
							"Lost data connectivity" + description,
							Toast.LENGTH_SHORT).show();
					Log.e("ODWebView", "Error In connection");
				}

			});
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 
	 * Load the urls which is being clicked in the current. No redirection to
	 * any other client
	 * 
	 */
	class ODClient extends WebViewClient {
		/**
		 * Loading the link here and returning true keeps navigation inside this WebView instead of
		 * another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
			view.loadUrl(urlNewString);
			return true;
		}
	}

}
