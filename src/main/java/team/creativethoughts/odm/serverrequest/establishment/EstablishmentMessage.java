package team.creativethoughts.odm.serverrequest.establishment;

import android.util.Log;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches establishments or establishment details.
 */
public class EstablishmentMessage extends HttpGetMessage {
	/**
	 * The server address
	 */
	String mServer;

	/**
	 * The page path
	 */
	String mPagePath;

	/**
	 * Is HTTPS.
	 */
	boolean mIsHttps;

	/**
	 * Selects the parser for a 200 response: INITIAL fills getEstablishments, DETAIL fills
	 * getEstablishmentDetails.
	 */
	public enum Type {
		INITIAL,DETAIL,
	}

	private Type requestType;

	Establishment[] mEstablishment;
	EstablishmentDetail mEstablishmentDetail;

	/**
	 * @param server   the server address
	 * @param pagePath the page path
	 * @param isHttps  Is HTTPS
	 * @param type     the kind of request
	 */
	public EstablishmentMessage(String server, String pagePath, boolean isHttps,Type type) {
		mServer = server;
		mPagePath = pagePath;
		mIsHttps = isHttps;
		requestType = type;

	}

	@Override
	public void onResponse(byte[] data) {
		if(data != null) {
			// Only a 200 response with a body updates the results. Any other status, or a null
			// body, leaves them as they were, null at first.
			if(getResponseStatusCode()==HttpsURLConnection.HTTP_OK){
				switch (requestType) {
					case INITIAL:
						Establishment establishmentMessage = new Establishment();
						// This stays null when the array is empty or the JSON is malformed, as
						// well as on failure.
						mEstablishment = establishmentMessage.parse(new String(data));
						break;
					case DETAIL:
						mEstablishmentDetail = new EstablishmentDetail().parse(new String(data));
						break;
					default:
						break;
				}

			}
		}
		else {
			//failed.
		}
	}

	/**
	 * Get the server address in order to post
	 *
	 * @return HttpServerConnection
	 */
	@Override
	public HttpServerConnection getServerAddress()
	{
		HttpServerConnection serverConn = new HttpServerConnection();
		serverConn.setHost(mServer);
		serverConn.setAppPath(mPagePath);
		// Certificate errors are not ignored.
		serverConn.setIgnoreSslErrors(false);
		serverConn.setScheme(mIsHttps ? "https" : "http");
		return serverConn;
	}

	/**
	 * Exceptions are logged and not rethrown.
	 */
	@Override
	public void send()
	{
		try
		{
			super.send();
		}
		catch (MalformedURLException e)
		{
			Log.e("OD", "Error retrieving Browser Settings - Malformed URL : ", e);
		}
		catch (Exception e)
		{
			Log.e("OD", "Error retrieving Browser Settings : ", e);
		}
	}

	/**
	 * Returns an empty body, as a GET request carries none.
	 * @return an empty byte array
	 */
	@Override
	protected byte[] getPostData() {

		return new byte[0];
	}

	/**
	 * Null until an INITIAL request gets a 200 response with a non-empty array.
	 */
	public Establishment[] getEstablishments(){
		return mEstablishment;
	}

	public EstablishmentDetail getEstablishmentDetails(){
		return mEstablishmentDetail;
	}

	@Override
	public String getContentType() {
		return "application/json";
	}

}
