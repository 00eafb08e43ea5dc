/*
 * Keeps every navigation inside the WebView and, when armed, sends one synthetic click to the
 * page's first link after the next page finishes loading.
 */
package team.creativethoughts.odm.fb;

import android.util.Log;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

	private boolean click = false;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean override = true;
		if (url.equals("about:blank")) {
			override = false;
		} else {
			view.loadUrl(url);
		}
		return override;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.e("ODMobility", "onPageFinished"+click);
		if (click) {
			// Cleared before the click, so each arming fires once and not on every later load.
			click = false;
			view.loadUrl("javascript:var evt = document.createEvent('MouseEvents');"
					+ " evt.initMouseEvent('click');"
					+ "document.getElementsByTagName('A').item(0).dispatchEvent(evt);");
		}
	}

	public void setClickAfterLoad(boolean click) {
		this.click = click;
	}

}
