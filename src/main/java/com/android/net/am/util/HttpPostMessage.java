/*
 * Fixes the request method to POST and makes subclasses supply the Content-Type header and body
 * bytes that send attaches.
 */
package com.android.net.am.util;

/**
 * HTTP POST message
 * 
 */
public abstract class HttpPostMessage extends BaseMessage {

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    /** {@inheritDoc} */
    @Override
    public abstract String getContentType();

    /** {@inheritDoc} */
    @Override
    public abstract byte[] getPostData();

}
