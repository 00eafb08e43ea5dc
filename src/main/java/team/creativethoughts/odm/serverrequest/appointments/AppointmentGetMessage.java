/*
 * Sends an HTTP GET for appointments. getServerAddress builds the host, path and scheme from the
 * constructor arguments, send runs the request through the base class and logs any failure, and
 * onResponse parses a 200 body into Appointment objects that getAppointMentList returns. Any other
 * status is only logged and leaves the list null, as does a null body or JSON that parse rejects.
 */
package team.creativethoughts.odm.serverrequest.appointments;

import android.util.Log;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

public class AppointmentGetMessage extends HttpGetMessage {

	String mServer;
	String mPagePath;
	boolean mIsHttps;

	/**
	 * Stays null until a successful LIST response containing at least one appointment arrives.
	 */
	Appointment[] mAppointmentList;
    public static enum Type {LIST}
    private  Type requestType;

	public AppointmentGetMessage(final String server, final String pagePath, final boolean isHttps,Type type) {
		this.mServer = server;
		this.mPagePath = pagePath;
		this.mIsHttps = isHttps;
        this.requestType=type;
	}

	@Override
	public void onResponse(byte[] data) {
		if (data != null) {
			int statusCode = getResponseStatusCode();
			if (statusCode != 200) {
                Log.e("ODMobility",String.format("ODStatus Code: %s",statusCode));
                if (statusCode== 500){
                    Log.e("ODMobility","INTERNALERROR");
                }
			} else {

                switch (requestType)
                {
                    case LIST:
                        // The body is decoded using the platform's default charset.
                        mAppointmentList=new Appointment().parse(new String(data));
                        break;
                }
			}
		}

	}

	@Override
	public HttpServerConnection getServerAddress() {
		HttpServerConnection connection = new HttpServerConnection();
		connection.setHost(mServer);
		connection.setAppPath(mPagePath);
		// Certificate errors are not ignored when https is used.
		connection.setIgnoreSslErrors(false);
		connection.setScheme(this.mIsHttps ? "https" : "http");
		return connection;
	}

	@Override
	public void send() {
		try {

			super.send();

		} catch (MalformedURLException e) {
			Log.e("OD",
					"Error retrieving Browser Settings - Malformed URL : ", e);
		} catch (Exception e) {
			Log.e("OD", "Error retrieving Browser Settings : ", e);
		}

	}

	public Appointment[] getAppointMentList() {
		return mAppointmentList;
	}


	@Override
	protected byte[] getPostData() {
		// Data which is sending to server
		return new byte[0];
	}

	@Override
	public String getContentType() {
		// Content type of data which is send in the request
		return "application/json";
	}




}
