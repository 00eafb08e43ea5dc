package com.android.net.am.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a http server.
 * 
 */
public class HttpServerConnection extends ServerConnection {

    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";

    /**
     * Appended by toString() as the query string; HashMap order is not stable, so parameter order
     * in the URL may vary.
     */
    private final HashMap<String, String> mRequestParameters;
    private boolean mIgnoreSslErrors;

    /**
     * Constructor
     */
    public HttpServerConnection() {
        super();
        mRequestParameters = new HashMap<String, String>();
    }

    /**
     * Specifies whether current connection ignore ssl errors or not. This applies when the server use self signed
     * certificate
     */
    public boolean getIgnoreSslErrors() {
        return mIgnoreSslErrors;
    }

    /**
     * Set if connection to https server should ignore ssl errors. This applies to servers using self signed SSL
     * certificates.
     */
    public void setIgnoreSslErrors(boolean ignoreSslErrors) {
        this.mIgnoreSslErrors = ignoreSslErrors;
    }

    /**
     * Returns the request parameters associated with this server connection
     */
    public HashMap<String, String> getRequestParameters() {
        // Returns the live map, so changes made through it show up in toString().
        return mRequestParameters;
    }

    /**
     * Add a request parameter to the server connection
     */
    public void addRequestParameter(final String key, final String value) {
        // An existing key is overwritten; duplicate keys keep the last value.
        mRequestParameters.put(key, value);
    }

    /**
     * Add request parameters to the server connection
     */
    public void addRequestParameters(final Map<String, String> requestParameters) {
        mRequestParameters.putAll(requestParameters);
    }

    /**
     * Replaces the request parameters of this connection with the given ones.
     */
    public void setRequestParameters(final HashMap<String, String> requestParameters) {
        mRequestParameters.clear();
        mRequestParameters.putAll(requestParameters);
    }

    /**
     * Indicates whether this connection is using SSL
     */
    public boolean isUsingSsl() {
        // Requires a scheme to have been set first, since getScheme() is dereferenced.
        return getScheme().equalsIgnoreCase(HTTPS_SCHEME);
    }

    /**
     * Sets the scheme and, if no port is set yet, the default port for a standard token ( "http" or "https" )
     */
    @Override
    public void setScheme(final String newScheme) {
        // A null scheme is ignored and the previous scheme is kept.
        if (null == newScheme) {
            return;
        }

        super.setScheme(newScheme);

        // The default is filled in only while no port is set, so an explicit port always wins;
        // other schemes leave -1.
        if (super.getPort() == -1) {
            final String scheme = getScheme();
            if (scheme.equalsIgnoreCase(HTTPS_SCHEME)) {
                super.setPort(443);
            } else if (scheme.equalsIgnoreCase(HTTP_SCHEME)) {
                super.setPort(80);
            }
        }
    }

    /**
     * Removes all the request parameters set to this connection.
     */
    public void removeAllRequestParameters() {
        mRequestParameters.clear();
    }

    /**
     * Creates an instance of Server connection from the given uri.
     */
    public static HttpServerConnection parse(final String srcUri, final boolean ignoreSSLError) {

        HttpServerConnection serverAddress = new HttpServerConnection();

        final Uri uri = Uri.parse(srcUri);

        serverAddress.setScheme(uri.getScheme());
        serverAddress.setHost(uri.getHost());

        // Uri.getPort() returns -1 when no port is given, which fails the > 0 test.
        boolean setPort = uri.getPort() > 0 & uri.getPort() != serverAddress.getPort();
        if (setPort) {
            serverAddress.setPort(uri.getPort());
        }
        serverAddress.setAppPath(uri.getPath());

        // Parameters come from the raw string, so values are stored exactly as written, still
        // URL-encoded.
        final int index = srcUri.indexOf("?");
        if (index != -1 && index < srcUri.length()) {

            final String sParams = srcUri.substring(index + 1);

            for (String nvp : sParams.split("&")) {
                // Only pairs with exactly one '=' and a non-empty value are kept: "a=1&b=&c" keeps
                // only a.
                final String[] split = nvp.split("=");
                if (split.length == 2) {
                    serverAddress.addRequestParameter(split[0], split[1]);
                }
            }
        }

        serverAddress.setIgnoreSslErrors(ignoreSSLError);
        return serverAddress;
    }

    /**
     * Returns a string equivalent of this connection in the human readable form.
     */
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(super.toString());
        boolean first = true;
        for (Map.Entry<String, String> param : mRequestParameters.entrySet()) {
            if (first) {
                buf.append("?");
                first = false;
            } else {
                buf.append("&");
            }
            buf.append(param.getKey());
            buf.append("=");
            buf.append(param.getValue());
        }
        return buf.toString();
    }

    /**
     * Returns a formatted string representing Scheme & Host of the server connection
     */
    public String getSchemeAndHost() {
        StringBuilder buff = new StringBuilder();
        buff.append(getScheme());
        buff.append("://");
        buff.append(getHost());
        return buff.toString();
    }
}
