/*
 * Sends one order to a server as a JSON POST body. The constructor stores the host, path, scheme
 * flag and order, and the base message class asks this object for the connection target, body and
 * content type when send runs. The body comes from Order.getJSONObject, so the order's item array
 * must already be set.
 */
package team.creativethoughts.odm.serverrequest.orderpost;

import android.util.Log;

import com.android.net.am.util.HttpPostMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import team.creativethoughts.odm.serverrequest.orders.Order;

public class PostOrderPostMessage extends HttpPostMessage {
    boolean mIsHttps;
    String mServer;
    String mPagePath;
    Order mOrder;

    public PostOrderPostMessage(String server, String pagePath, boolean useSsl, Order order) {
        mServer = server;
        mPagePath = pagePath;
        mIsHttps = useSsl;
        mOrder = order;
    }

    @Override
    public void onResponse(byte[] payload) {

        if (payload != null) {
            if (getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
            }
        }
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection server = new HttpServerConnection();
        server.setHost(mServer);
        server.setAppPath(mPagePath);
        server.setIgnoreSslErrors(false);
        // true selects https and false selects http; setIgnoreSslErrors is given false in both
        // cases.
        server.setScheme(mIsHttps ? "https" : "http");
        return server;
    }

    @Override
    public void send() {
        // Any exception from the base send, a malformed URL or anything else, is logged and
        // swallowed, so callers get no exception when the request fails.
        try {
            super.send();
        } catch (MalformedURLException ex) {
            Log.e("ODMobility", "Error retrieving Browser Settings - Malformed URL : ", ex);
        } catch (Exception ex) {
            Log.e("ODMobility", "Error retrieving Browser Settings : ", ex);
        }
    }

    @Override
    public byte[] getPostData() {
        // Starts as an empty array, so a JSONException while building the order yields a
        // zero-length body rather than null.
        byte[] postData = new byte[0];
        try {
            JSONObject postDataParam = mOrder.getJSONObject();
            Log.d("ODMobility", "PostData: " + postDataParam.toString());
            postData = postDataParam.toString().getBytes();
        } catch (JSONException e) {
            Log.e("Failed to build the custom event payload.", "" + e);
        }

        return postData;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }


}
