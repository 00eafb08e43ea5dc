package com.android.net.am.util;

public class ServerConnection {
    private String mHost;
    private String mAppPath;
    private String mScheme;
    /**
     * -1 means no port set yet; HttpServerConnection.setScheme fills in a default only in that
     * case.
     */
    private int mPort = -1;

    public int getPort() {
        return mPort;
    }

    public void setPort(final int port) {
        mPort = port;
    }

    /**
     * Construct the Server Uri
     * 
     * @return the server address Uri
     */
    @Override
    public String toString() {
        return mScheme + "://" + mHost + ":" + String.valueOf(mPort) + mAppPath;
    }

    /**
     * Gets the scheme from this server connection
     */
    public String getScheme() {
        return mScheme;
    }

    /**
     * Sets the scheme to this server connection
     */
    public void setScheme(final String scheme) {
        mScheme = scheme.replace(":", "").replace("/", "");
    }

    /**
     * Gets the application path i.e the resource component of URL
     */
    public String getAppPath() {
        return mAppPath;
    }

    /**
     * Sets the application path to the server Uri
     */
    public void setAppPath(final String appPath) {
        // Ensures a leading slash: "api" becomes "/api".
        if (!appPath.startsWith("/")) {
            mAppPath = "/" + appPath;
        } else {
            mAppPath = appPath;
        }
    }

    /**
     * Gets the host name
     */
    public String getHost() {
        return mHost;
    }

    /**
     * Sets the host; a port given in the form host:port is taken over as well.
     */
    public void setHost(final String host) {
        // "h:8080" sets host "h" and port 8080; an unparsable port leaves the previous port
        // unchanged.
        String temp = host.replace("/", "");
        if (temp.contains(":")) {
            String[] s = temp.split(":");
            mHost = s[0];
            try {
                mPort = Integer.parseInt(s[1]);
            } catch (Exception e) {
                // eat it, we will use the default port
            }
        } else {
            mHost = temp;
        }
    }

}
