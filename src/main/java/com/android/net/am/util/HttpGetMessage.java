/*
 * Fixes the request method to GET, so send builds a bodiless HttpGet.
 */
package com.android.net.am.util;

/**
 * HTTP GET message
 * 
 */
public abstract class HttpGetMessage extends BaseMessage {

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

}
