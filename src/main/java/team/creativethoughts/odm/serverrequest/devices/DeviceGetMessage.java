/*
 * Fetches the device list with a GET request and keeps the parsed result for later reads. After
 * send, onResponse passes a 200 body through Device.parse into mDeviceList, and getDeviceList
 * returns that list. A non-200 status or a null body leaves the list unchanged, which is null on a
 * fresh message. The request body is empty, though its content type says JSON.
 */
package team.creativethoughts.odm.serverrequest.devices;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

public class DeviceGetMessage extends HttpGetMessage {
    String mServer;
    String mPagePath;
    boolean mIsHttps;
    Device[] mDeviceList;
    public enum Type {
        LIST
    };
    private Type requestType;

    public  DeviceGetMessage(String server, String pagePath, boolean isHttps,Type requestType) {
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
                        // A throwaway instance used only to reach parse. Its own fields stay
                        // unset.
                        Device myObject = new Device();
                        mDeviceList=  myObject.parse(new String(data));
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
     * Logs and swallows every exception from the inherited send, so callers should check
     * getDeviceList for null afterwards.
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
    /**
     * Gives null when no 200 response has arrived yet, when the array was empty, or when parsing
     * failed.
     */
    public Device[] getDeviceList() {
        return mDeviceList;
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
