/*
 * Sends a fitting appointment to the server as a JSON POST tied to one doctor. The constructor
 * stores the host, path, scheme flag, appointment and doctor id. The base class then calls
 * getServerAddress for the endpoint, getPostData for the body and getContentType for its header.
 * send wraps the base send so that any exception is logged rather than thrown. onResponse ignores
 * the reply, so a caller gets neither a result nor an error back.
 */
package team.creativethoughts.odm.serverrequest.fittingappointmentwithdoctor;

import android.util.Log;

import com.android.net.am.util.HttpPostMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import team.creativethoughts.odm.serverrequest.fittingappointments.FittingAppointment;

public class FittingAppointmentWithDoctor extends HttpPostMessage {

	String mServer;
	String mPagePath;
	boolean mIsHttps;
	String mDoctorId;
	FittingAppointment mAppointment;

	@Override
	public void onResponse(byte[] data) {
		// The response is not processed.
	}

	public FittingAppointmentWithDoctor(String server, String path,
			boolean isHttps, FittingAppointment appointment, String doctorId) {
		super();
		mServer = server;
		mPagePath = path;
		mIsHttps = isHttps;
		mAppointment = appointment;
		mDoctorId = doctorId;
	}

	@Override
	public HttpServerConnection getServerAddress() {
		HttpServerConnection serverConn = new HttpServerConnection();
		serverConn.setHost(mServer);
		serverConn.setAppPath(mPagePath);
		serverConn.setIgnoreSslErrors(false);
		// A true flag gives "https" and false gives "http".
		serverConn.setScheme(mIsHttps ? "https" : "http");
		Log.e("ODMobility", "" + serverConn.toString());
		return serverConn;
	}

	public void send() {
		try {
			// Every exception from the base send is logged here and not rethrown, so the caller
			// cannot tell whether the request went out.
			super.send();
		} catch (MalformedURLException e) {
			Log.e("ODMobility", "Error retrieving Browser Settings - Malformed URL : "
					, e);
		} catch (Exception e) {
			Log.e("ODMobility", "Error retrieving Browser Settings : "
					, e);
		}
	}

	@Override
	public byte[] getPostData() {
		// Keys are the server's field names, and the doctor id comes from the constructor rather
		// than the appointment. With Android's JSONObject, putting a null value removes the key,
		// so empty appointment fields are left out of the body.
		JSONObject payloadObject = null;
		byte[] payload = null;
		try {
			payloadObject = new JSONObject();
			payloadObject.put("first_name", mAppointment.getFirstName());
			payloadObject.put("last_name", mAppointment.getLastName());
			payloadObject.put("doctor_id", mDoctorId);
			payloadObject.put("email", mAppointment.getEmail());
			payloadObject.put("phone",  mAppointment.getPhone());
			payloadObject.put("date_of_visit", mAppointment.getDateOfVisit());
			payloadObject.put("product_id",  mAppointment.getProductId());

			Log.d("ODMobility", "PostData: " + payloadObject.toString());
			// The bytes use the platform default charset, which is UTF-8 on Android.
			payload = payloadObject.toString().getBytes();
		} catch (JSONException e) {
			Log.e("Failed to build the custom event payload.", "" + e);
			// On a JSON error an empty array is returned instead of null.
			payload = new byte[0];
		}
		return payload;
	}

	@Override
	public String getContentType() {
		return "application/json";
	}
}
