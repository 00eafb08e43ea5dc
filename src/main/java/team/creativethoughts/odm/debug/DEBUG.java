/*
 * Passes debug, verbose and error messages to android.util.Log, but only when the flag below is
 * true.
 */
package team.creativethoughts.odm.debug;

import android.util.Log;

public class DEBUG {
	/**
	 * Set to true to make the three methods log; while false, every message is dropped.
	 */
	private static final boolean DEBUG = false;

	public static void LOGD(final String tag, final String message) {
		if (DEBUG) {
			Log.d(tag, message);
		}
	}

	public static void LOGV(final String tag, final String message) {
		if (DEBUG) {
			Log.v(tag, message);
		}
	}

	public static void LOGE(final String tag, final String message) {
		if (DEBUG) {
			Log.e(tag, message);
		}
	}
}
