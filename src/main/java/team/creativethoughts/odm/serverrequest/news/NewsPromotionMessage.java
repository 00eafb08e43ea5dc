/*
 * Requests the news and promotions list by HTTP GET and stores the parsed array. The base class
 * asks getServerAddress for the endpoint and delivers the body to onResponse. onResponse parses it
 * with NewsPromotion.parse only for a LIST request answered with status 200. getNewsPromotionList
 * returns that array, or null until such a response with a non-empty, valid array arrives.
 */
package team.creativethoughts.odm.serverrequest.news;

import android.util.Log;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

public class NewsPromotionMessage extends HttpGetMessage {
	
	String mServer;
	String mPagePath;
	boolean mIsHttps;
	private Type requestType;
	NewsPromotion[] mNewsPromoList;

	public NewsPromotionMessage(String server, String path, boolean isHttps,
			Type type) {
		super();
		mServer = server;
		mPagePath = path;
		mIsHttps = isHttps;
		this.requestType = type;

	}

	@Override
	public void onResponse(byte[] data) {
		// A null body or any status other than 200 leaves the stored list unchanged.
		if (null != data) {
			int status = getResponseStatusCode();
			if (200 == status) {
				switch (this.requestType) {
				case LIST:
					NewsPromotion  obj = new NewsPromotion();
					// The body is decoded with the platform default charset, UTF-8 on Android. The
					// result may itself be null for an empty or malformed array.
					mNewsPromoList = obj.parse(new String(data));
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

	public NewsPromotion[] getNewsPromotionList() {
		return mNewsPromoList;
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
