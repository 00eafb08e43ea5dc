/*
 * Fetches the order list with an HTTP GET and keeps the parsed result. The constructor fixes the
 * host, path, scheme and request type. The base message class calls getServerAddress and the other
 * overrides during send, and onResponse stores the orders that getOrderList returns afterwards.
 */
package team.creativethoughts.odm.serverrequest.orders;

import android.util.Log;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class OrderGetMessage extends HttpGetMessage {

    public enum Type {
        LIST,
    }

    boolean mIsHttps;
    String mServer;
    String mPagePath;
    Order[] mOrderList;
    private Type requestType;


    public OrderGetMessage(String server, String pagePath, boolean useSsl, Type type) {
        mServer = server;
        mPagePath = pagePath;
        mIsHttps = useSsl;
        requestType = type;
    }

    @Override
    public void onResponse(byte[] payload) {

        // Parsing runs only for a non-null payload with status 200; any other response leaves
        // mOrderList as it was, which is null until a successful parse.
        if (payload != null) {
            if (getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
                switch (requestType) {
                    case LIST:
                        // The bytes are decoded with the platform default charset; Order.parse
                        // returns null for an empty array or bad JSON.
                        mOrderList = new Order().parse(new String(payload));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection server = new HttpServerConnection();
        server.setHost(mServer);
        server.setAppPath(mPagePath);
        server.setIgnoreSslErrors(false);
        server.setScheme(mIsHttps ? "https" : "http");
        return server;
    }

    @Override
    public void send() {
        // Failures from the base send are logged and not rethrown, so a caller sees a failed
        // request only as an unchanged getOrderList result.
        try {
            super.send();
        } catch (MalformedURLException ex) {
            Log.e("ODMobility", "Error retrieving Browser Settings - Malformed URL : ", ex);
        } catch (Exception ex) {
            Log.e("ODMobility", "Error retrieving Browser Settings : ", ex);
        }
    }

    @Override
    public String getContentType() {
        String mediaType = "application/json";
        return mediaType;
    }

    @Override
    protected byte[] getPostData() {
        byte[] postData = new byte[0];
        return postData;
    }

    public Order[] getOrderList() {
        return mOrderList;
    }
}
