/*
 * Posts a device's name and token to the server as a JSON body and ignores the reply. The caller
 * gives the host, path and scheme flag to the constructor and then calls send; getServerAddress,
 * getPostData and getContentType supply the address, the body and its content type.
 */
package team.creativethoughts.odm.serverrequest.adddevice;

import android.util.Log;

import com.android.net.am.util.HttpPostMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST that sends the device name and token as a JSON object.
 */
public class AddDevicePostMessage extends HttpPostMessage {

    String mServer;
    String mPagePath;
    boolean mIsHttps;

    String mDeviceName;
    String mDeviceToken;

    /**
     * server is the host only; the scheme comes from isHttps.
     */
    public AddDevicePostMessage(final String server, final String pagePath, final boolean isHttps, final String deviceName, final String deviceToken) {
        this.mServer = server;
        this.mPagePath = pagePath;
        this.mIsHttps = isHttps;

        this.mDeviceName=deviceName;
        this.mDeviceToken=deviceToken;
    }

    /**
     * The reply body is dropped whatever the status.
     */
    @Override
    public void onResponse(byte[] data) {
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection connection = new HttpServerConnection();
        connection.setHost(mServer);
        connection.setAppPath(mPagePath);
        // Certificate errors are not skipped, even over https.
        connection.setIgnoreSslErrors(false);
        connection.setScheme(this.mIsHttps ? "https" : "http");
        return connection;
    }

    @Override
    public void send() {
        // Any failure is logged and not rethrown, so the caller can't tell a failed send from a
        // sent one by exceptions.
        try {
            // send the request
            super.send();

        } catch (MalformedURLException e) {
            Log.e("ODMobility", "Error retrieving Browser Settings - Malformed URL : ", e);
        } catch (Exception e) {
            Log.e("ODMobility", "Error retrieving Browser Settings : ", e);
        }

    }

    @Override
    public byte[] getPostData() {
        byte[] bytes;
        try {
            JSONObject properties = new JSONObject();
            properties.put("device_name", mDeviceName);
            properties.put("device_token", mDeviceToken);
            // For name "Tab" and token "t1" the body is {"device_name":"Tab","device_token":"t1"};
            // a null value makes put drop that key, so it is left out of the body.
            bytes = properties.toString().getBytes();
        } catch (JSONException ex) {
            Log.e("Failed to build the custom event payload.", "" + ex);
            return new byte[0];
        }
        return bytes;
    }

    @Override
    public String getContentType() {
        // Content type of data which is send in the request
        return "application/json";
    }

}
