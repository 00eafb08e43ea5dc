/*
 * Posts one appointment request for a given doctor as a JSON body over HTTP or HTTPS. The
 * constructor stores the server, path, scheme flag, appointment and doctor id. getServerAddress
 * builds the connection from the first three, getPostData turns the appointment fields plus the
 * doctor id into the body, and getContentType labels that body as JSON. send wraps the inherited
 * send and logs failures instead of throwing them. onResponse keeps nothing from the reply and
 * only logs a status other than 200, with an extra line for 500.
 */
package team.creativethoughts.odm.serverrequest.appointmentwithdoctor;

import com.android.net.am.util.HttpPostMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import team.creativethoughts.odm.serverrequest.appointments.Appointment;

public class AppointmentWithDoctor extends HttpPostMessage {
    String mServer;
    String mPagePath;
    boolean mIsHttps;
    Appointment mAppointment;
    String mDoctorId;
    /**
     * Values are stored as given. appointmentData must be non-null before getPostData runs,
     * because that method calls its getters without a check.
     */
    public AppointmentWithDoctor(String server, String pagePath, boolean isHttps, Appointment appointmentData, String doctorId) {
        mServer = server;
        mPagePath = pagePath;
        mIsHttps = isHttps;
        mAppointment = appointmentData;
        mDoctorId = doctorId;
    }

    @Override
    public void onResponse(byte[] data) {
        // A null body skips the status check entirely, so a reply without data logs nothing
        // whatever its status.
        if (data != null) {
            if (getResponseStatusCode() != 200) {
                android.util.Log.e("ODMobility", String.format("HTTP Response Status Code: %s", getResponseStatusCode()));

                if (getResponseStatusCode() == 500)
                    android.util.Log.e("ODMobility", "SC_INTERNAL_SERVER_ERROR");
            }
        }

    }
    public HttpServerConnection getServerAddress() {
        HttpServerConnection httpServerConnection = new HttpServerConnection();
        httpServerConnection.setHost(mServer);
        httpServerConnection.setAppPath(mPagePath);
        httpServerConnection.setIgnoreSslErrors(false);
        httpServerConnection.setScheme(mIsHttps ? "https" : "http");
        return httpServerConnection;
    }

    /**
     * Every exception from the inherited send is caught here. MalformedURLException is caught
     * first so it gets its own log line. Callers never see a failure from this call.
     */
    public void send() {
        try {
            super.send();
        } catch (MalformedURLException ex) {
            android.util.Log
                    .e("OD", "Error retrieving Browser Settings - Malformed URL : ", ex);
        } catch (Exception ex) {
            android.util.Log.e("OD", "Error retrieving Browser Settings : ", ex);
        }
    }

    @Override
    public byte[] getPostData() {
        try {

            // In org.json, put with a null value removes the key, so an appointment field that is
            // null is simply absent from the body rather than sent as null.
            JSONObject object = new JSONObject();
            object.put("first_name",mAppointment.getFirstName());
            object.put("last_name",mAppointment.getLastName());
            object.put("doctor_id",mDoctorId);
            object.put("email",mAppointment.getEmail());
            object.put("phone",mAppointment.getPhone());
            object.put("date_of_visit",mAppointment.getDateOfVisit());
            object.put("purpose_of_visit",mAppointment.getPurposeOfVisit());

            return object.toString().getBytes();
        } catch (JSONException e) {
            android.util.Log
                    .e("Failed to build the custom event payload.", "" + e);
            // On a JSON error the body becomes empty rather than null.
            return new byte[0];
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

}
