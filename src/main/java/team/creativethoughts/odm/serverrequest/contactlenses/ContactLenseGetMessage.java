/*
 * Fetches the contact lens list with a GET request and keeps the parsed result for later reads.
 * After send, onResponse passes a 200 body through ContactLense.parse into mContactLenseList, and
 * getContactLenseList returns that list. A non-200 status or a null body leaves the list as it
 * was, which is null on a fresh message. The request sends an empty body while still declaring a
 * JSON content type.
 */
package team.creativethoughts.odm.serverrequest.contactlenses;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

public class ContactLenseGetMessage extends HttpGetMessage {
    String mServer;
    String mPagePath;
    boolean mIsHttps;

    ContactLense[] mContactLenseList;
    /**
     * LIST is the only request kind, so the switch in onResponse has a single case.
     */
    public enum Type {
        LIST
    };
    private Type requestType;

    public  ContactLenseGetMessage(String server, String pagePath, boolean isHttps,Type requestType) {
        mServer = server;
        mPagePath = pagePath;
        mIsHttps = isHttps;

        this.requestType = requestType;
    }

    @Override
    public void onResponse(byte[] data) {
        if (data != null) {
            if (getResponseStatusCode() != 200) {

            } else {
                switch (requestType) {
                    case LIST: {
                        // This instance serves only to call parse, which leaves the instance's own
                        // fields untouched.
                        ContactLense myObject = new ContactLense();
                        // parse returns null both for an empty array and for bad JSON, so a null
                        // list cannot tell these cases apart.
                        mContactLenseList = myObject.parse(new String(data));
                        break;
                    }
                }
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
     * Logs and swallows every exception from the inherited send. A caller learns the outcome only
     * by checking getContactLenseList for null.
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

    public ContactLense[] getContactLenseList() {
        return mContactLenseList;
    }

    @Override
    protected byte[] getPostData() {
        return new byte[0];
    }


    @Override
    public String getContentType() {
        return "application/json";
    }

}
