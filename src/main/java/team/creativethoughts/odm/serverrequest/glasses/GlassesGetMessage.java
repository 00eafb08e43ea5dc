/*
 * Fetches the glasses list with an HTTP GET and keeps the parsed result for later reading. The
 * base class obtains the endpoint from getServerAddress and passes the response body to
 * onResponse. For a LIST request with status 200, onResponse hands the text to Glasses.parse, and
 * getGlassList then returns what was stored. send logs and swallows every exception.
 */
package team.creativethoughts.odm.serverrequest.glasses;

import android.util.Log;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

public class GlassesGetMessage extends HttpGetMessage {

	String mServer;
	String mPagePath;
	boolean mIsHttps;
	private Type requestType;
	Glasses[] mGlassList;

	public GlassesGetMessage(String server, String path, boolean isHttps,
			Type type) {
		super();
		mServer = server;
		mPagePath = path;
		mIsHttps = isHttps;
		this.requestType = type;

	}

	@Override
	public void onResponse(byte[] data) {
		// Only a non-null body with status 200 is parsed. Any other reply leaves mGlassList at its
		// previous value, which is null if it was never set.
		if (null != data) {
			int status = getResponseStatusCode();
			if (200 == status) {
				switch (this.requestType) {
				case LIST:
					Glasses obj = new Glasses();
					mGlassList = obj.parse(new String(data));
					break;
				default:
				}
			}
		}
	}

	@Override
	public HttpServerConnection getServerAddress() {
		HttpServerConnection serverConn = new HttpServerConnection();
		serverConn.setHost(mServer);
		serverConn.setAppPath(mPagePath);
		serverConn.setIgnoreSslErrors(false);
		serverConn.setScheme(mIsHttps ? "https" : "http");
		return serverConn;
	}

	public void send() {
		try {
			super.send();
		} catch (MalformedURLException e) {
			Log.e("ODMobility", "Error retrieving Browser Settings - Malformed URL : ", e);
		} catch (Exception e) {
			Log.e("ODMobility", "Error retrieving Browser Settings : ", e);
		}
	}

	public Glasses[] getGlassList() {
		return mGlassList;
	}

	@Override
	protected byte[] getPostData() {
		return new byte[0];
	}

	@Override
	public String getContentType() {
		return "application/json";
	}

	public enum Type {
		LIST

	}
}
