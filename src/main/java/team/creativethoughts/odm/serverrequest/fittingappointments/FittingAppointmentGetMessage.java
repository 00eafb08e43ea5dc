package team.creativethoughts.odm.serverrequest.fittingappointments;

import android.util.Log;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches the list of fitting appointments.
 */
public class FittingAppointmentGetMessage extends HttpGetMessage {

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

	FittingAppointment[] mAppointmentList;

	/**
	 * LIST is the only value, so the default branch in onResponse is never taken.
	 */
	public enum Type{
		LIST;
	}

	private Type requestType;

	/**
	 * @param server   the server address
	 * @param pagePath the page path
	 * @param isHttps  Is HTTPS
	 * @param type     the kind of request
	 */
	public FittingAppointmentGetMessage(String server, String pagePath, boolean isHttps,Type type) {
		mServer = server;
		mPagePath = pagePath;
		mIsHttps = isHttps;
		requestType = type;
	}

	@Override
	public void onResponse(byte[] data) {
		if(data != null) {
			// Only a 200 response with a body replaces the list. Other statuses and a null body
			// keep the previous value.
			if(getResponseStatusCode()==HttpsURLConnection.HTTP_OK){
				switch (requestType) {
					case LIST:
						FittingAppointment message = new FittingAppointment();
						// This becomes null when the array is empty or the JSON is malformed.
						mAppointmentList = message.parse(new String(data));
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
	 * Exceptions are logged and not rethrown, so callers cannot tell that sending failed.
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
	 * Null until a LIST request gets a 200 response with a non-empty array.
	 */
	public FittingAppointment[] getAppointMentList(){
		return mAppointmentList;
	}

	/**
	 * Returns an empty body, as a GET request carries none.
	 * @return an empty byte array
	 */
	@Override
	protected byte[] getPostData() {

		return new byte[0];
	}



	@Override
	public String getContentType() {
		return "application/json";
	}


}
