/*
 * Stand-in for com.facebook.android.FacebookError of the old Facebook Android SDK, which no
 * registry serves: an error that the service reports.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
