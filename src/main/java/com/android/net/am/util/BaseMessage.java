package com.android.net.am.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Base class for simple GET/POST message to server
 * 
 */
abstract class BaseMessage {
    private static final String LOG_TAG = "AndroidNet";
    /**
     * Used both as the read buffer size and as the starting capacity of the collected response
     * bytes.
     */
    private static final int STREAM_BLOCK_SIZE = 2048;
    /**
     * Stays 0 until send() runs; send() sets 500 itself when no response arrives or any step
     * fails.
     */
    private int mStatusCode = 0;
    /**
     * Stays null unless a 200 response body was fully read.
     */
    private byte[] mResponseBytes;

    /**
     * Returns the response status code from server
     */
    public int getResponseStatusCode() {
        return mStatusCode;
    }

    /**
     * For POST requests overwrite this method to specify content type
     */
    protected String getContentType() {
        return "";
    }

    /**
     * For POST requests overwrite this method to return data to be send in the POST request body
     */
    protected byte[] getPostData() {
        return new byte[0];
    }

    /**
     * GET/POST Http requests overwrite this method to set custom http headers
     */
    protected Map<String, String> getCustomHttpHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Returns the response received from server
     */
    public byte[] getServerResponse() {
        return mResponseBytes;
    }

    /**
     * Invoked when server response for the message is received. Subclasses can override this method to interpret the
     * response.
     */
    public void onResponse(byte[] response) {

    }

    /**
     * Sends the underlying http message and receives the response from the server.
     */
    public void send() throws MalformedURLException {
        HttpUriRequest request = null;
        HttpClient client = null;
        HttpEntity responseEntity = null;
        try {
            HttpServerConnection connection = getServerAddress();
            if (getRequestMethod().equalsIgnoreCase("GET")) {
                request = new HttpGet(connection.toString());
            } else if (getRequestMethod().equalsIgnoreCase("POST")) {
                request = new HttpPost(connection.toString());
                // addHeader appends rather than replaces, so a Content-Type in the custom headers
                // is sent as a second header.
                request.addHeader("Content-Type", getContentType());
                HttpEntity postEntity = new ByteArrayEntity(getPostData());
                ((HttpPost)request).setEntity(postEntity);
            }
            Map<String, String> customHeaders = getCustomHttpHeaders();
            // An override returning null is tolerated and simply adds no headers.
            if (customHeaders != null) {
                for (Map.Entry<String, String> header : customHeaders.entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
            // Both timeouts are in milliseconds and apply only to this request.
            HttpParams httpParams = request.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, getConnectionTimeout());
            HttpConnectionParams.setSoTimeout(httpParams, getSoTimeout());
            if (request != null) {
                client = new DefaultHttpClient();
                BasicHttpResponse response = (BasicHttpResponse)client.execute(request);
                if (response != null) {
                    mStatusCode = response.getStatusLine().getStatusCode();
                    // Only a 200 body is read; any other code, including other 2xx codes, is just
                    // logged and leaves the previous response bytes untouched.
                    if (mStatusCode == 200) {
                        responseEntity = response.getEntity();
                        translateServerResponse(responseEntity.getContent());
                        // Releases the connection once the body is read; the finally block repeats
                        // this for paths where reading failed.
                        responseEntity.consumeContent();
                    } else {
                        Log.i(LOG_TAG, "HTTP Response Status Code: " + response.getStatusLine().getStatusCode());
                        Log.i(LOG_TAG, "HTTP Response Status Reason Phrase: " + response.getStatusLine().getReasonPhrase());
                    }
                } else {
                    // A missing response is reported like a server error.
                    mStatusCode = 500;
                }
            }
        } catch (Exception e) {
            // Failures are not passed to the caller; they are logged and surface only as status
            // 500.
            Log.i(LOG_TAG, "Error in sending or receving the HTTP message.", e);
            mStatusCode = 500;
        } finally {
            if (responseEntity != null) {
                try {
                    responseEntity.consumeContent();
                } catch (IOException e) {
                    Log.i(LOG_TAG, "Error in cleaning up the HTTP entity.", e);
                }
            }
            if (client != null) {
                // Each send() builds its own client, so shutting its manager down closes every
                // connection it opened.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /*
     * Reads the server response into a byte array
     */
    private void translateServerResponse(final InputStream in) throws IOException {
        // Reads to end of stream in 2048-byte chunks; an empty body yields an empty array, and
        // onResponse is still called.
        byte[] buff = new byte[STREAM_BLOCK_SIZE];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(STREAM_BLOCK_SIZE);
        int count;
        while ((count = in.read(buff)) != -1) {
            baos.write(buff, 0, count);
        }
        baos.flush();
        mResponseBytes = baos.toByteArray();
        // Runs on the thread that called send(), before send() returns, with the same array
        // getServerResponse() returns.
        onResponse(mResponseBytes);
    }

    /**
     * Returns the server address to which the message will be sent. Overwrite this method to return the server address
     * 
     * @return HttpServerConnection the server address
     */
    public abstract HttpServerConnection getServerAddress();

    /**
     * Returns the request method of the underlying Http message(POST/GET)
     */
    protected abstract String getRequestMethod();


    /**
     * Timeout (in milliseconds) for a connection attempt to be established. Overwrite this method to set custom timeout
     */
    protected int getConnectionTimeout() {
        // 50000 ms is 50 seconds.
        return 50000;
    }

    /**
     * Timeout (in milliseconds) for a socket connection to remain idle. Overwrite this method to set custom timeout
     */
    protected int getSoTimeout() {
        return 50000;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
