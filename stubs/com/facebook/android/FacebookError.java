// Stand-in for the old Facebook Android SDK's FacebookError (sign-in service, not rebuilt): an
// error reported by the Facebook service.
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
