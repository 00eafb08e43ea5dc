/*
 * Describes one HTTP GET to a doctors endpoint and holds its parsed result. The constructor fixes
 * host, path, scheme and whether a list or a single detail is expected. getServerAddress supplies
 * the connection settings, and onResponse receives the body and stores either a Doctor array or a
 * DoctorDetail according to that type. Callers read the result with getDoctorList or
 * getDoctorDetails once the response has been handled.
 */
package team.creativethoughts.odm.serverrequest.doctors;

import android.util.Log;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class DoctorGetMessage extends HttpGetMessage {
    String       mServer;
    String       mPagePath;
    boolean      mIsHttps;

    public enum Type{
        LIST,
        DETAIL
    }

    /**
     * Fixed at construction; it selects which parser onResponse runs and so which of the two
     * result fields gets set.
     */
    private Type requestType;

    /**
     * Both stay null until a 200 body parses successfully, and only the field matching requestType
     * is ever set.
     */
    Doctor[]      mDoctorList;
    DoctorDetail  mDoctorDetails;

    public DoctorGetMessage(String server, String pagePath, boolean isHttps, Type requestType) {
        this.mServer     = server;
        this.mPagePath   = pagePath;
        this.mIsHttps    = isHttps;
        this.requestType = requestType;
    }

    @Override
    protected byte[] getPostData() {
        return new byte[0];
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void onResponse(byte[] content) {
        // A null body leaves the results untouched. A non-200 status is only logged, with an extra
        // line for 500, so the caller sees the same null result as for a parse failure.
        if (content != null) {
            String msg = new String(content);
            if (getResponseStatusCode() != HttpURLConnection.HTTP_OK) {
                Log.e("ODMobility", String.format("OD HTTP Response Status Code: %s", getResponseStatusCode()));
                if(getResponseStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR){
                    Log.e("ODMobility", "INTERNAL_ERROR.");
                }
            } else {
                switch (requestType){
                    case LIST:
                        mDoctorList = new Doctor().parse(new String(content));
                        break;
                    case DETAIL:
                        mDoctorDetails = new DoctorDetail().parse(new String(content));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection settingsConnection = new HttpServerConnection();
        settingsConnection.setHost(mServer);
        settingsConnection.setAppPath(mPagePath);
        settingsConnection.setIgnoreSslErrors(false);
        // mIsHttps true gives "https", false gives "http"; SSL errors are never ignored here.
        settingsConnection.setScheme(mIsHttps ? "https" : "http");
        Log.e("ODMobility" , "" + settingsConnection.toString());
        return settingsConnection;
    }

    @Override
    public void send(){
        // Any exception from sending is logged and not rethrown, so callers learn of a failure
        // only through the getters returning null.
        try{
            super.send();
        }catch(MalformedURLException muEx){
            Log.e("ODMobility" , "Error retrieving Browser Settings - Malformed URL : ", muEx);
        }catch(Exception e){
            Log.e("ODMobility" , "Error retrieving Browser Settings : ", e);
        }
    }

    public Doctor[] getDoctorList(){
        return mDoctorList;
    }

    public DoctorDetail getDoctorDetails(){
        return mDoctorDetails;
    }
}
