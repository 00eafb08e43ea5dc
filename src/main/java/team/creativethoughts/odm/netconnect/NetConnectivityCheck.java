package team.creativethoughts.odm.netconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import team.creativethoughts.odm.R;

/**
 * Network check done by every screen before it fetches from the server.
 */
public class NetConnectivityCheck {

	/**
	 * Returns true if any network is connected. Otherwise the no-connection alert is shown on the
	 * given activity and false is returned, so the caller sends nothing.
	 */
	public static boolean checkNet(final Context context, final Activity activity) {
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo[] networks = connectivity == null ? null : connectivity.getAllNetworkInfo();
		if (networks != null) {
			for (NetworkInfo info : networks) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.alert_no_data_connection_title)
				.setMessage(R.string.alert_no_data_connection)
				.setPositiveButton(R.string.alert_no_data_connection_close, null)
				.show();
		return false;
	}
}
